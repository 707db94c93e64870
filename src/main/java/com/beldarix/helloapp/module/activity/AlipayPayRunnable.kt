/*
 * Runs the Alipay payment for the order body, then reports whether it succeeded back on the UI
 * thread.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.bean.CreateOrderBean
import com.alipay.sdk.app.PayTask

/**
 * 支付宝支付逻辑
 */
class AlipayPayRunnable(private val activity: WaimaiOrderSureActivity, private val orderData: CreateOrderBean):Runnable {
    override fun run() {
        val alipay = PayTask(activity.mContext)
        // payV2 blocks until the payment flow returns, so this runnable must run off the main
        // thread.
        val result = alipay.payV2(orderData.body, true)
        // Only a resultStatus of "9000" counts as success.
        activity.mContext.runOnUiThread(PaymentResultRunnable(activity, result["resultStatus"] == "9000"))
    }
}
