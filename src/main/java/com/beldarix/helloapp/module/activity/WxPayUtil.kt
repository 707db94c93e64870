/*
 * Sends a WeChat pay request built from the server's order parameters, and stops early when WeChat
 * is not installed. The app is registered with appId before the request is sent. orderNo goes
 * along as extData, which WeChat returns in its pay response.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import cn.beldarix.baseframe.util.showToast
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：用下单返回的参数调起微信，结果由微信回调后以 BusEvent(type 1) 发出
 */
object WxPayUtil {

    /**
     * isShowTip：没装微信时是否提示
     */
    fun wxPay(mContext: Context, prepayId: String?, appId: String?, partnerId: String?, sign: String?, nonceStr: String?,
              pkg: String?, timeStamp: String?, orderNo: String?, isShowTip: Boolean) {
        val api = WXAPIFactory.createWXAPI(mContext.applicationContext, appId, true)
        if (!api.isWXAppInstalled) {
            // With isShowTip false, a missing WeChat app gives the user no message at all.
            if (isShowTip) {
                showToast(mContext, "需要安装微信应用")
            }
            return
        }
        api.registerApp(appId)
        val request = PayReq()
        request.appId = appId
        request.partnerId = partnerId
        request.prepayId = prepayId
        request.nonceStr = nonceStr
        request.timeStamp = timeStamp
        request.packageValue = pkg
        request.sign = sign
        request.extData = orderNo
        api.sendReq(request)
    }
}
