/*
 * Shows the general settings screen, whose single toggle controls whether the user receives push
 * messages. On open it requests the user's info as request type 2. `initViewDataEntity` routes
 * that reply to `initViewData`, which sets the toggle from `isNotice` and marks the info as
 * loaded. From then on, every `onPause` sends the toggle state back as request type 3.
 * `newInstance` opens the screen only when `isNoLoginToLogin` returns true.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.ToggleButton
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity

/**
 * 通用设置界面
 */
class TongyongshezhiActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_tongyong_shezhi
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false)
            .fitsSystemWindows(false)
            .transparentStatusBar()
            .init()

        // The status bar is transparent, so on KITKAT and later the header is pushed down by its
        // height; below that, the margin is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }

        findViewById<RelativeLayout>(R.id.header_layout).viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)

        findViewById<TypeFaceTextView>(R.id.biaoti_text).text = "通用设置"

        initData()
    }

    private fun initData() {
        showLoading()
        requestUserInfo()
    }

    /**
     * Repeats `initData`'s steps: show loading, then request the user info again.
     */
    override fun retry() {
        showLoading()
        requestUserInfo()
    }

    /**
     * Stays false until the user info has arrived. This keeps `onPause` from sending the toggle's
     * default state before it reflects the server value.
     */
    private var isInfoLoaded = false

    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        isInfoLoaded = true
        // Any nonzero `isNotice` turns the toggle on; 0 turns it off.
        findViewById<ToggleButton>(R.id.jieshou_tuisong_msg_tb)
            .setChecked(info.isNotice!=0)

    }

    /**
     * Type 2 matches the request id used in `requestUserInfo`. A null `data` is ignored, and no
     * other type is handled here.
     */
    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        when (type) {
            2 -> {
                t.data?.let {
                    this.initViewData(it as PersonInfoBean)
                }
            }
        }
    }

    override fun initViewDataError(
        mContext: BaseActivity,
        type: Int,
        errorInfo: String?
    ) {
        super.initViewDataError(mContext, type, errorInfo)
    }

    /**
     * 获取用户信息
     */
    private fun requestUserInfo() {
        // The user-info request is built for the id returned by `mContext.getUserID()`.
        val httpApi = getHttpApi().userInfo(mContext.getUserID())
        requestApiEntity(2, httpApi)
    }

    companion object {
        fun newInstance(mContext: BaseActivity) {
            // The settings screen is started only when `isNoLoginToLogin` returns true.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, TongyongshezhiActivity::class.java))
            }
        }
    }

    /**
     * Once the user info has loaded, the toggle state is sent every time the screen pauses, so there is no separate save step.
     */
    override fun onPause() {
        super.onPause()
        if (isInfoLoaded) requestUpdateUserInfo()
    }

    private fun requestUpdateUserInfo() {
        // The toggle is sent as 1 when checked and 0 otherwise, under request id 3.
        val httpApi = getHttpApi().tongzhishezhi(mContext.getUserID(),if (findViewById<ToggleButton>(R.id.jieshou_tuisong_msg_tb).isChecked()){1} else {0})
        requestApiString(3, httpApi)
    }
}
