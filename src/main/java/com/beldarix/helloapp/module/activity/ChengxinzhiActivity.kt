/*
 * Shows the user's sincerity score and lets them buy more points. initView makes the status bar
 * transparent, pushes the header below it, then shows the loading view and requests user info
 * under request type 2. The response comes back through initViewDataEntity, which hands the type-2
 * data to initViewData to fill the screen. A retry or an UpdateEvent from the event bus sends the
 * same request again, so the screen is redrawn by the same path.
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
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import kotlinx.android.synthetic.main.activity_chengxinzhi.*
import org.greenrobot.eventbus.Subscribe

/**
 * 描述：诚信值
 */
class ChengxinzhiActivity : AppBaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_chengxinzhi
    override fun getEmptyLayout(): View = root_layout

    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, ChengxinzhiActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        //设置状态栏透明
        immersionBar
                .statusBarDarkFont(false)
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        // The status bar is transparent and fitsSystemWindows is off, so the header is moved down
        // by the bar's height. Below KitKat no offset is added.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0
        viewSetLayoutParamsMarginLinear(header_layout, 0, statusHeight, 0, 0)
        //初始化
        biaoti_text.text = "诚信值"
        initData()
    }

    private fun initData() {
        showLoading()
        requestUserInfo()
    }

    /**
     * Unlike initData, this sends the request again without calling showLoading.
     */
    override fun retry() {
        super.retry()
        requestUserInfo()
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs on the main thread. Each UpdateEvent sends a new request, so the score is refreshed
     * through initViewData.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        requestUserInfo()
    }

    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        //当前诚信值
        chengxinzhi_text.text = "当前诚信值 ${info.walletInfo.sincerity}"
        // A score under 100 shows the recharge section and any higher score hides it. For example,
        // 85 shows it and 100 hides it.
        if (info.walletInfo.sincerity < 100) {
            chengxin_chongzhi_layout.visibility = View.VISIBLE
            chnegxinzhi_tip_text.text = "你的诚信值还不是满分！继续加油哦~"
        } else {
            chengxin_chongzhi_layout.visibility = View.GONE
            chnegxinzhi_tip_text.text = "你的诚信值已经满分啦！继续保持哦~"
        }
        AppUtil.setNumberEdittext(chongzhi_tixian_edit)
        //充值
        confirm_text.setOnClickListener {
            if (!isFastClick()) {
                val money = chongzhi_tixian_edit!!.text.toString()
                // An empty amount stops with a toast. Any other text goes to the dialog as the raw
                // string.
                if (money.isEmpty()) {
                    showToast(mContext, "请输入需要购买的诚信分")
                    return@setOnClickListener
                }
                val fragment = ZhifuDialogFragment.newInstance(money, 9)
                fragment.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
            }
        }
    }

    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            // Type 2 is the tag passed in requestUserInfo. Other types are ignored.
            2 -> {
                //个人数据信息
                val data = t.data as PersonInfoBean?
                if (data != null) {
                    initViewData(data!!)
                }
            }
        }
    }

    //获取用户数据
    private fun requestUserInfo() {
        // The 2 tags this request, so its response reaches the type-2 branch of
        // initViewDataEntity.
        requestApiEntity(2, httpApi.userInfo(mContext.userID))
    }
}
