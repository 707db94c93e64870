/*
 * Builds a WeChat PayReq from the server's JSON payment string and sends it through the given
 * IWXAPI. ZhifuOrderObserver runs it on a separate thread.
 */
package com.beldarix.helloapp.module.activity

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

import org.json.JSONObject

/**
 *  @页面描述：HelloApp 点击支付
 */
class WechatPayRunnable(
    val api: IWXAPI,
    val data: String
) : Runnable {

    override fun run() {
        //将该app注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID")
        val request = PayReq()
        // Every field is read with getString, so a missing key throws JSONException and no request
        // is sent.
        val jsonObject = JSONObject(data)
        request.appId = "YOUR_WECHAT_APP_ID"
        request.partnerId = jsonObject.getString("partnerid")
        request.prepayId = jsonObject.getString("prepayid")
        request.nonceStr = jsonObject.getString("noncestr")
        request.timeStamp = jsonObject.getString("timestamp")
        request.packageValue = jsonObject.getString("package")
        request.sign = jsonObject.getString("sign")
        //调起微信
        api.sendReq(request)
    }
}
