/*
 * Privacy settings screen: it loads the signed-in user's profile with request type 2, shows two
 * toggles from it, and writes both toggle states back with two type-3 requests on each pause. The
 * userInfoLoaded flag links the two ends: it turns true only after a type-2 response with non-null
 * data reaches initViewData, so pausing before that sends nothing. retry repeats the same load as
 * initData. Two text tabs open the blocked-list and who-can-message screens, and newInstance
 * starts this screen only when isNoLoginToLogin returns true.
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
 * 隐私设置
 */
class YinsiShezhiActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_yinsi_shezhi
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        //沉浸式状态栏
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false)
                .transparentStatusBar()
                .init()
        var statusBarHeight = 0
        // Below KitKat the height stays 0, so the header keeps no top margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeight = AppUtil.getStatusBar(mContext)
        }
        val headerLayout = findViewById<RelativeLayout>(R.id.header_layout)
        headerLayout.viewSetLayoutParamsMarginLinear(0, statusBarHeight, 0, 0)
        val biaotiText = findViewById<TypeFaceTextView>(R.id.biaoti_text)
        biaotiText.text = "隐私设置"
        val tab1 = findViewById<TypeFaceTextView>(R.id.black_name_list_text)
        tab1.setOnClickListener {
            // Taps for which isFastClick returns true open nothing.
            if (!isFastClick()) {
                BlackNameListActivity.newInstance(mContext)
            }
        }
        val tab2 = findViewById<TypeFaceTextView>(R.id.can_send_msg_text)
        tab2.setOnClickListener {
            if (!isFastClick()) {
                CanSendMsgActivity.newInstance(mContext)
            }
        }
        initData()
    }

    private fun initData() {
        showLoading()
        requestUserInfo()
    }

    override fun retry() {
        showLoading()
        requestUserInfo()
    }

    /**
     * Guards onPause: without it, a pause before the profile arrives would overwrite the server
     * values with the layout's default toggle states.
     */
    private var userInfoLoaded = false

    private fun initViewData(userInfoBean: PersonInfoBean) {

        showContentView()
        userInfoLoaded = true
        val tb1 = findViewById<ToggleButton>(R.id.jinzhi_msr_comment_tb)
        // Both flags are ints, and any nonzero value checks the toggle: 1 or 2 gives checked, 0
        // gives unchecked.
        tb1.isChecked = userInfoBean.isBanStrangerComment != 0
        val tb3 = findViewById<ToggleButton>(R.id.jieshou_tuisong_msg_tb)
        tb3.isChecked = userInfoBean.isNotice != 0
    }

    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        // type is the code given to requestApiEntity. Only 2 (the profile) is handled, and the
        // type-3 update responses fall through to the empty branch.
        when (type) {
            2 -> {
                // The cast is nullable. Null data skips initViewData, so the content view is not
                // shown and userInfoLoaded stays false.
                val userInfoBean = t.data as PersonInfoBean?
                if (userInfoBean != null) {
                    initViewData(userInfoBean)
                }
            }
            else -> {
            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
    }

    /**
     * 获取用户数据
     */
    private fun requestUserInfo() {
        // The profile is requested for mContext.userID, and its result comes back through
        // initViewDataEntity with type 2.
        requestApiEntity(2, httpApi.userInfo(mContext.userID))
    }

    override fun onPause() {
        super.onPause()
        // Once user info has loaded, every pause sends both toggle states, whether or not they changed.
        if (userInfoLoaded) {
            requestUpdateUserInfo()
        }
    }

    private fun requestUpdateUserInfo() {
        //屏蔽陌生人评论我
        val tb1 = findViewById<ToggleButton>(R.id.jinzhi_msr_comment_tb)
        // checked is sent as 1 and unchecked as 0, which mirrors the != 0 reading in initViewData.
        requestApiString(3, httpApi.jinzhimoshengrenComment(mContext.userID, if (tb1.isChecked) 1 else 0))
        val tb3 = findViewById<ToggleButton>(R.id.jieshou_tuisong_msg_tb)
        requestApiString(3, httpApi.tongzhishezhi(mContext.userID, if (tb3.isChecked) 1 else 0))
    }

    companion object {
        fun newInstance(mContext: BaseActivity) {
            // The screen is started only when isNoLoginToLogin returns true. Otherwise nothing is
            // launched here.
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, YinsiShezhiActivity::class.java))
            }
        }
    }

}
