/*
 * Handles the server's answer to a payment-order request and starts payment by type. Type 0 runs
 * AlipayRunnable and type 1 runs WechatPayRunnable, each on a new thread and only when the
 * matching app is installed; otherwise a toast asks the user to install it. Any other type is
 * treated as already paid: a success toast is shown and the activity finishes.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast

import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 *  @页面描述：HelloApp 点击支付
 */
class ZhifuOrderObserver(
    val dismissListener: PayOptionDismissListener,
    private val type: Int,
    context: BaseActivity,
    view: BaseView
) : HttpObserver<String>(context, view) {

    override fun next(t: BaseResponse<String>) {
        // Loading is cleared first, so it also ends when data is null.
        dismissListener.clickListener.activity.setLoading(false)
        val data = t.data
        // With null data nothing else happens and no toast is shown.
        if (data != null) {
            when (type) {
                0 -> {
                    if (AppUtil.checkAliPayInstalled(dismissListener.clickListener.activity.mContext)) {
                        // payV2 blocks, so it runs off the main thread. AlipayRunnable posts its
                        // toasts and finish back to the UI thread.
                        Thread(AlipayRunnable(this, data)).start()
                    } else {
                        dismissListener.clickListener.activity.mContext.showToast("需要安装支付宝应用")
                    }
                }
                1 -> {
                    val api = WXAPIFactory.createWXAPI(
                        dismissListener.clickListener.activity.mContext.applicationContext,
                        "YOUR_WECHAT_APP_ID", true
                    )
                    if (api.isWXAppInstalled) {
                        Thread(WechatPayRunnable(api, data)).start()
                    } else {
                        dismissListener.clickListener.activity.mContext.showToast("需要安装微信应用")
                    }
                }
                else -> {
                    dismissListener.clickListener.activity.mContext.showToast("支付成功")
                    dismissListener.clickListener.activity.finish()
                }
            }
        }
    }

    override fun error(errorInfo: String?) {
        super.error(errorInfo)
    }
}
