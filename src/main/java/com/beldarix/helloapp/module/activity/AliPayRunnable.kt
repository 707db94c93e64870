package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.showToast

import com.alipay.sdk.app.PayTask

/**
 * 调起支付宝支付（在子线程里跑：payV2 要等支付结束才返回），结果回到主线程交给 onResult（resultStatus 9000 为成功）
 */
class AliPayRunnable(
    private val activity: BaseActivity,
    private val data: String,
    private val onResult: (Boolean) -> Unit
) : Runnable {

    /**
     * 小店申请：成功进 paySuccess，失败提示后关闭（与商户入驻相同）
     */
    constructor(activity: XiaodShenqingActivity, data: String) : this(activity as BaseActivity, data, { isSuccess ->
        if (isSuccess) {
            activity.paySuccess()
        } else {
            activity.showToast("支付失败")
            activity.finish()
        }
    })

    /**
     * 发起约单：成功进 paySuccess，失败只提示
     */
    constructor(activity: FaqiYuedanActivity, data: String) : this(activity as BaseActivity, data, { isSuccess ->
        if (isSuccess) {
            activity.paySuccess()
        } else {
            activity.showToast("支付失败")
        }
    })

    override fun run() {
        val result = PayTask(activity).payV2(data, true)
        val isSuccess = result["resultStatus"] == "9000"
        activity.runOnUiThread { onResult(isSuccess) }
    }
}
