/*
 * Places a takeaway order when the payment-choice sheet is dismissed, then starts payment by the
 * chosen method. onDismissClick reads the order form state from WaimaiOrderSureActivity (shop,
 * address, remark text, delivery fee, tableware count) and sends createWaimaiOrder through
 * HttpClient, observing the reply on the main thread. The returned order id is written back to the
 * activity. The same type then picks the path: 0 hands the order to AlipayPayRunnable, 1 builds a
 * WeChat PayReq, and any other value treats the order as paid, opens its detail page and closes
 * the activity.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.CreateOrderBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import rx.android.schedulers.AndroidSchedulers

/**
 * The type given to onDismissClick is both sent to the server and used to choose the payment
 * branch, so both sides must agree on what each value means.
 */
class CreateOrderDismissListener(private val activity:WaimaiOrderSureActivity, private val orderItem:String):BaseSheetDialogFragment.OnDismissListener{

    override fun onDismissClick(type: Int) {
        activity.isInvokeActEvent=true
        activity.setLoading(true)
        // propId is sent only when shop info is loaded and isDelivery is 0. With isDelivery 1, or
        // shopInfo still null, the first argument is null.
        activity.mContext.addSub().add(HttpClient.create()
                .createWaimaiOrder(if(activity.shopInfo!=null&&activity.shopInfo!!.isDelivery==0)activity.propId else null, activity.shopId, activity.addressId, orderItem,activity.findViewById<TypeFaceTextView>(R.id.beizhu_text).text.toString(),activity.peisongPrice.toString(),activity.canjuNum,type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<CreateOrderBean>(activity.mContext,activity){
                    override fun next(t: BaseResponse<CreateOrderBean>) {
                        activity.setLoading(false)
                        // If the response has no data, nothing more happens; loading has already
                        // been turned off.
                        t.data?.run {
                            // A null orderId is stored as an empty string, which the default
                            // branch checks before opening the detail page.
                            activity.orderId=orderId?:""
                            when(type){
                                0->{
                                    if(AppUtil.checkAliPayInstalled(activity.mContext)){
                                        val aliPayRunnable= AlipayPayRunnable(activity,this@run)
                                        // The Alipay flow is run on a new thread rather than on
                                        // the main thread that delivered the response.
                                        val aliPayThread= Thread(aliPayRunnable)
                                        aliPayThread.start()
                                    }else{
                                        showToast(activity.mContext,"需要安装支付宝应用")
                                    }
                                }
                                1->{
                                    // The same id is passed to createWXAPI, registerApp and
                                    // req.appId, so all three must match.
                                    val weixinAppId="WX_APP_ID_PLACEHOLDER"
                                    val api: IWXAPI = WXAPIFactory.createWXAPI(activity.mContext.applicationContext, weixinAppId,true)
                                    if(api.isWXAppInstalled){
                                        // Registration, JSON parsing and sendReq run on a new
                                        // thread. A missing key makes getString throw
                                        // JSONException there, and nothing here catches it.
                                        val r=Thread( Runnable {
                                            api.registerApp(weixinAppId)

                                            val req = PayReq()
                                            // The body string is expected to be a JSON object
                                            // whose keys partnerid, prepayid, noncestr, timestamp,
                                            // package and sign map one-to-one onto the PayReq
                                            // fields.
                                            val json= JSONObject(body)
                                            req.appId = weixinAppId
                                            req.partnerId = json.getString("partnerid")
                                            req.prepayId = json.getString("prepayid")
                                            req.nonceStr = json.getString("noncestr")
                                            req.timeStamp = json.getString("timestamp")
                                            req.packageValue = json.getString("package")
                                            req.sign = json.getString("sign")
                                            api.sendReq(req)
                                        })
                                        r.start()
                                    }else{
                                        showToast(activity.mContext,"需要安装微信应用")
                                    }
                                }
                                else->{
                                    showToast(activity.mContext,"支付成功")
                                    // The detail page opens only with a real id, but the activity
                                    // finishes either way.
                                    if(activity.orderId.isNotEmpty()){
                                        WaimaiOrderDetailActivity.newInstance(activity.mContext,activity.orderId)
                                    }
                                    activity.finish()
                                }
                            }
                        }
                    }
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }


                }))
    }
}
