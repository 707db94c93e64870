package com.beldarix.helloapp.module.activity

import android.content.Context

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.util.showToast

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付：用下单返回的预支付参数调起微信，结果由微信回调以 BusEvent(type 1) 发回。
 * 没装微信时不发起支付（订单保持未支付），isShowTip 为 true 时提示。
 */
object WxPayUtil {

    fun wxPay(context: Context, prepayId: String?, appId: String?, partnerId: String?, sign: String?, nonceStr: String?,
              pkg: String?, timeStamp: String?, orderNo: String?, isShowTip: Boolean): Boolean {
        val api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        if (!api.isWXAppInstalled) {
            if (isShowTip && context is BaseActivity) {
                context.showToast("需要安装微信应用")
            }
            return false
        }
        api.registerApp(appId)
        val req = PayReq()
        req.appId = appId
        req.partnerId = partnerId
        req.prepayId = prepayId
        req.nonceStr = nonceStr
        req.timeStamp = timeStamp
        req.packageValue = pkg
        req.sign = sign
        req.extData = orderNo
        return api.sendReq(req)
    }
}
