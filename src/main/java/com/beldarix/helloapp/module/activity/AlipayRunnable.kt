/*
 * Runs the Alipay payment for the order string on a background thread and shows the result back on
 * the UI thread. It reaches the activity through the observer's listener chain.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.util.showToast

import com.alipay.sdk.app.PayTask

/**
 *  @页面描述：HelloApp 点击支付
 */
class AlipayRunnable(
    val observer: ZhifuOrderObserver,
    private val data: String
) : Runnable {

    override fun run() {
        //调起支付宝
        val alipay = PayTask(observer.dismissListener.clickListener.activity.mContext)
        //调用支付接口，获取支付结果
        val result = alipay.payV2(data, true)

        // Only status "9000" counts as success; any other status, or a missing key, shows the
        // failure toast and keeps the activity open.
        val isSuccess = result["resultStatus"] == "9000"

        observer.dismissListener.clickListener.activity.mContext.runOnUiThread {
            if (isSuccess) {
                observer.dismissListener.clickListener.activity.mContext.showToast("支付成功")
                observer.dismissListener.clickListener.activity.finish()
            } else {
                observer.dismissListener.clickListener.activity.mContext.showToast("支付失败")
            }
        }
    }
}
