/*
 * Runs on the UI thread after the Alipay call and shows a toast for the payment outcome.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.util.showToast

/**
 * 支付结果处理
 */
class PaymentResultRunnable(private val activity: WaimaiOrderSureActivity, private val isSuccess: Boolean):Runnable {
    override fun run() {
        if (isSuccess){
            activity.mContext.showToast("支付成功")
            // On success, the order detail screen opens only if orderId is non-empty, and the
            // activity then closes either way; on failure it stays open.
            if (activity.orderId.length > 0) {
                WaimaiOrderDetailActivity.newInstance(activity.mContext, activity.orderId)
            }
            activity.finish()
        } else
            activity.mContext.showToast("支付失败")
    }
}
