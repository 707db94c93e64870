/*
 * Settings screen that shows the image cache size and lets the user clear it after confirming. It
 * links to several sub-screens and offers a logout button shown only while logged in. Logout runs
 * in this order: confirm dialog, then an online-status update with type 0, then login info is
 * cleared, then the login screen opens and this screen finishes. The logout button's visibility is
 * set in initView and again in every onResume. initData shows a loading state that requestData
 * replaces with the content view at once; retry goes through requestData too.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.GlideCacheUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.module.guide.LoginRegisterActivity
import com.beldarix.helloapp.util.LoginUtil

import rx.android.schedulers.AndroidSchedulers

class SettingActivity : AppBaseActivity() {

    private var pageNum = 1
    private var isLastPage = true

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun getEmptyLayout(): View {
        return findViewById<NestedScrollView>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Runs loginOrNo again on each resume, so a login state changed on a screen opened from here
     * shows when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        loginOrNo()
    }

    /**
     * The logout button is VISIBLE only when isLoginOnly is true. Otherwise it is GONE, so it
     * takes no space in the layout.
     */
    private fun loginOrNo() {
        if (mContext.isLoginOnly()) {
            val logoutTv: TypeFaceTextView = findViewById(R.id.logo_out)
            logoutTv.visibility = View.VISIBLE
        } else {
            val logoutTv: TypeFaceTextView = findViewById(R.id.logo_out)
            logoutTv.visibility = View.GONE
        }
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        val statusHeight = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        val headerLayout: RelativeLayout = findViewById(R.id.header_layout)
        viewSetLayoutParamsMarginLinear(headerLayout, 0, statusHeight, 0, 0)

        val biaotiText: TypeFaceTextView = findViewById(R.id.biaoti_text)
        biaotiText.text = "设置"

        // The cache size is read only once, in initView. Later it changes only to the fixed text
        // set after a clear.
        var cacheSize = GlideCacheUtil.getInstance().getCacheSize(mContext)
        val cacheText: TypeFaceTextView = findViewById(R.id.cache_text)
        cacheText.text = cacheSize

        val cacheLayout: LinearLayout = findViewById(R.id.cache_layout)
        cacheLayout.setOnClickListener({
            // The cache is cleared only in onConfirmClick, so dismissing the dialog any other way
            // leaves the cache as it is.
            if (!FastClickUtil.isFastClick()) {
                var dialogFragment = AppTipDialogFragment.newInstance("确定清除数据缓存？")
                dialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        GlideCacheUtil.getInstance().clearImageAllCache(mContext)
                        val cacheText: TypeFaceTextView = findViewById(R.id.cache_text)
                        // The label is set to a fixed "0KB" after clearing and the size is not
                        // measured again.
                        cacheText.text = "0KB"
                    }
                })
                dialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        })


        val tongyongshezhiText: TypeFaceTextView = findViewById(R.id.tongyongshezhi_text)
        tongyongshezhiText.setOnClickListener({
            // Every navigation click is guarded by isFastClick, so a quick double tap does not
            // start the target screen twice.
            if (!isFastClick()) {
                TongyongshezhiActivity.newInstance(mContext)
            }
        })

        val yinsishezhiText: TypeFaceTextView = findViewById(R.id.yinsishezhi_text)
        yinsishezhiText.setOnClickListener({
            if (!isFastClick()) {
                YinsiShezhiActivity.newInstance(mContext)
            }
        })

        val fankuiLayout: TypeFaceTextView = findViewById(R.id.fankui_layout)
        fankuiLayout.setOnClickListener({
            if (!isFastClick()) {
                YijianFankuiActivity.newInstance(mContext)
            }
        })

        val aboutUsLayout: TypeFaceTextView = findViewById(R.id.about_us_layout)
        aboutUsLayout.setOnClickListener({
            if (!isFastClick()) {
                AboutUsActivity.newInstance(mContext)
            }
        })

        val zhanghaoSafeText: TypeFaceTextView = findViewById(R.id.zhanghao_safe_text)
        zhanghaoSafeText.setOnClickListener {
            if (!isFastClick()) {
                AccountSafeActivity.newInstance(mContext)
            }
        }

        // Sets the first visibility before the click listener is attached; onResume sets it again
        // later.
        loginOrNo()

        val logoutTv: TypeFaceTextView = findViewById(R.id.logo_out)
        logoutTv.setOnClickListener {
            if (!mContext.isFastClick()) {
                var dialogFragment = AppTipDialogFragment.newInstance("确定退出登录？")
                dialogFragment.setOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        super.onConfirmClick()
                        // This runs before clearLoginInfo because requestUpdateOnline checks
                        // isLoginOnly and sends getUserID. Running it after the login info is
                        // cleared could skip the request or send no valid user.
                        requestUpdateOnline(0)
                        LoginUtil.clearLoginInfo(mContext)
                        LoginRegisterActivity.newInstance(mContext)
                        // Finishing removes settings from the back stack, so going back from the
                        // login screen does not return here.
                        finish()
                    }
                })
                dialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }

        initData()
    }

    /**
     * Sends the online-status type for the current user, and only while logged in. The result is
     * observed on the main thread, and both the success and error callbacks ignore the response.
     * The subscription is added to mContext.addSub().
     */
    fun requestUpdateOnline(type: Int) {
        if (mContext.isLoginOnly()) {
            mContext.addSub().add(
                    HttpClient.create().updateOnLine(mContext.getUserID(), type)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : HttpObserver<String>(mContext, this@SettingActivity) {
                                override fun next(t: BaseResponse<String>) {

                                }

                                override fun error(errorInfo: String?) {

                                }

                            }))
        }
    }

    private fun initData() {
        // requestData calls showContentView straight away, so the loading state shown here is
        // replaced at once.
        showLoading()
        requestData()
    }

    override fun retry() {
        super.retry()
        // Retry skips showLoading and goes straight to requestData, which shows the content view.
        requestData()
    }

    private fun initViewData(bean: PersonInfoBean) {


    }

    private fun requestData() {
        showContentView()
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        /**
         * Starts settings with a plain Intent that carries no extras.
         */
        fun newInstance(mContext: Context) {
            val intent = Intent(mContext, SettingActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
