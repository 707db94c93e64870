/*
 * Shows a settings screen where the user picks who may send them messages. On create it fetches
 * the user's info under request type 2 and checks the toggle that matches receiveMsgType: 0 for
 * buxianzhi_tb, 2 for friend_tb, 1 for cared_me_tb. On each pause it reads the toggles and sends
 * the chosen type back under request type 3. The toggles are the only state shared between the
 * load path and the save path.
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
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import kotlinx.android.synthetic.main.activity_can_send_msg.*

class CanSendMsgActivity : AppBaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_can_send_msg
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        immersionBar.statusBarDarkFont(false).fitsSystemWindows(false).transparentStatusBar().init()
        // The status bar height becomes the header's top margin so the header sits below the
        // transparent status bar; below API 19 the margin is 0.
        val statusHeightSystem = if (Build.VERSION.SDK_INT >= 19) AppUtil.getStatusBar(mContext) else 0
        header_layout.viewSetLayoutParamsMarginLinear(0, statusHeightSystem, 0, 0)
        biaoti_text.text = "谁可以给我发消息"
        initData()
    }

    private fun initData() {
        showLoading()
        requestUserInfo()
    }

    // Retry repeats the same loading-plus-fetch sequence as initData.
    override fun retry() {
        showLoading()
        requestUserInfo()
    }

    private fun initViewData(info: PersonInfoBean) {
        showContentView()
        // Exactly one toggle ends up checked when receiveMsgType is 0, 1 or 2; any other value
        // leaves all three unchecked, so the save in onPause then sends nothing.
        buxianzhi_tb.isChecked = info.receiveMsgType == 0
        friend_tb.isChecked = info.receiveMsgType == 2
        cared_me_tb.isChecked = info.receiveMsgType == 1

    }


    override fun initViewDataEntity(mContext: BaseActivity, type: Int, t: BaseResponse<BaseDataBean>) {
        // The type here is the first argument given to requestApiEntity, so 2 is the user-info
        // fetch; a null payload skips initViewData and showContentView is not called.
        when (type) {
            2 -> {
                val info = t.data as PersonInfoBean?
                if (null != info) {
                    initViewData(info)
                }
            }
        }
    }

    override fun initViewDataError(mContext: BaseActivity, type: Int, errorInfo: String?) {
        super.initViewDataError(mContext, type, errorInfo)
    }

    private fun requestUserInfo() {
        requestApiEntity(2, httpApi.userInfo(mContext.userID))
    }

    override fun onPause() {
        super.onPause()
        // Leaving or backgrounding the screen saves the current choice; the reply is requested as
        // a string under type 3, which initViewDataEntity does not handle.
        requestUpdateUserInfo()
    }

    private fun requestUpdateUserInfo(){
        // Checked toggles are tested in order 0, 2 then 1; if none is checked, nothing is sent.
        val receiveType = when {
            buxianzhi_tb.isChecked -> 0
            friend_tb.isChecked -> 2
            cared_me_tb.isChecked -> 1
            else -> return
        }
        requestApiString(3, httpApi.canSendMsgToMe(mContext.userID, receiveType))
    }



    companion object {
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, CanSendMsgActivity::class.java))
        }
    }

}
