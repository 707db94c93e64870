/*
 * A Runnable meant to run on a worker thread, since payV2 blocks until the payment UI finishes.
 * The result is posted back through the activity's UI thread.
 */
package com.beldarix.helloapp.module.activity

import android.app.Activity
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.bean.CreateOrderBean
import com.alipay.sdk.app.PayTask
import org.greenrobot.eventbus.EventBus

/**
 * 支付宝支付：在子线程调起 PayTask.payV2，结果回到主线程交给 onResult（0 成功，-2 取消，-1 失败）。
 * 不给 onResult 时按微信支付的结果同样发出 BusEvent(type 1, errCode)，由页面的 eventPay 处理
 */
class AliPayRunnable(
    private val activity: Activity,
    private val orderInfo: String,
    private val onResult: (Int) -> Unit = { errCode ->
        val event = BusEvent()
        event.type = 1
        event.errCode = errCode
        EventBus.getDefault().post(event)
    }
) : Runnable {

    /**
     * 外卖下单（CreateOrderDismissListener）：订单的支付串在 body 中，在当前页面调起支付，结果经 BusEvent 回到下单页
     */
    constructor(order: CreateOrderBean, listener: BaseSheetDialogFragment.OnDismissListener) : this(AppManager.currentActivity(), order.body ?: "")

    override fun run() {
        val result = PayTask(activity).payV2(orderInfo, true)
        // Only "9000" counts as success and "6001" as cancel. Any other status, or a missing one,
        // becomes -1.
        val errCode = when (result["resultStatus"]) {
            "9000" -> 0
            "6001" -> -2
            else -> -1
        }
        // onResult runs on the UI thread, so it can touch views or post events that pages handle
        // there.
        activity.runOnUiThread {
            onResult(errCode)
        }
    }
}

/**
 * 约单页的支付宝支付，同 AliPayRunnable
 */
typealias PayRunnable = AliPayRunnable
