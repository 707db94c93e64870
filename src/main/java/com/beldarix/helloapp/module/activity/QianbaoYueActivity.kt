/*
 * Shows the wallet balance and starts a top-up for an entered amount. onCreate runs initView,
 * which sets up the header, pull-to-refresh and the confirm button, then calls initData to load
 * user info under tag 2. initViewDataEntity passes that reply to initViewData, which stores and
 * shows the balance. Confirm hands the typed amount to ZhifuDialogFragment. An UpdateEvent, such
 * as the one QianbaoTixianActivity posts after a withdrawal, triggers another user-info request
 * through eventInfo.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.module.guide.XieyiActivity
import kotlinx.android.synthetic.main.activity_qianbao_yue.*
import java.text.DecimalFormat

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QianbaoYueActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_qianbao_yue
    }

    override fun getEmptyLayout(): View {
        return srl
    }

    /**
     * Holds the last balance received from initViewData; it is 0.0 until the first reply arrives.
     */
    private var money = 0.0
    private var pageNum = 1
    private var isLastPage = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }


    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        var statusH = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusH = AppUtil.getStatusBar(mContext)
        }
        // The header is offset by the status bar height because the bar is transparent and not
        // fitted; below KitKat the offset is 0.
        header_layout.viewSetLayoutParamsMarginLinear(0, statusH, 0, 0)

        biaoti_text.text = "余额"
        fabiao_text.text = "说明"
        fabiao_text.visibility = View.VISIBLE
        fabiao_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                XieyiActivity.newInstance(mContext, 13, "充值提现说明")
            }
        }


        srl.setOnRefreshListener {
            requestUserInfo()
        }


        confirm_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Only emptiness is checked; the string goes to the dialog unparsed, so parsing
                // and range checks are not done here.
                var etName = chongzhi_tixian_edit.text.toString()
                if (etName.isEmpty()) {
                    showToast(mContext, "请输入需要充值的金额")
                    return@setOnClickListener
                }

                var zhifuDialog = ZhifuDialogFragment.newInstance(etName, 3, false)
                // The class name is used as the fragment tag.
                zhifuDialog.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        }


        AppUtil.setNumberEdittext(chongzhi_tixian_edit)


        initData()
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread. No showLoading is called here, so the
     * reload is silent and only the balance text changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        requestUserInfo()
    }


    /**
     * 初始化数据
     */
    private fun initData() {
        // The loading view stays until showContentView runs on a successful tag-2 reply.
        showLoading()
        requestUserInfo()
    }

    override fun retry() {
        super.retry()
        requestUserInfo()
    }

    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        srl.finishLoadmore(true)
        srl.finishRefresh(true)
        var format = DecimalFormat("0.00")

        // For a balance of 3.456 the text shows the RMB prefix plus "3.46"; DecimalFormat rounds
        // half-even by default.
        money = info.walletInfo.balanceX

        yue_text.text = StringUtil.getRMBTip() + format.format(money)
    }

    /**
     * 请求数据回调-BaseEntity
     */
    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            2 -> {// 用户信息
                // A null data is skipped by let, leaving the current view as it is.
                val data = t.data as PersonInfoBean?
                data?.let {
                    initViewData(it)
                }
            }

            else -> {
            }

        }
    }


    /**
     * 请求数据回调-失败
     */
    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
        // Both spinners are finished as failed after the base class handles the error.
        srl.finishLoadmore(false)
        srl.finishRefresh(false)
    }


    /** 用户信息 **/
    private fun requestUserInfo() {
        // Tag 2 is the value initViewDataEntity matches to route this reply to initViewData.
        requestApiEntity(2, httpApi.userInfo(mContext.userID))
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        /**
         * 启动页面
         * @param mContext 上下文
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, QianbaoYueActivity::class.java))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
