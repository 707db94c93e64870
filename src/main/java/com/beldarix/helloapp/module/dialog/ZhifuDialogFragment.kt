/*
 * A bottom sheet for choosing how to pay, which can also place and pay the order itself.
 * newInstance packs price, type, flag, orderId and objectId into arguments and onCreate reads them
 * back. initView shows the amount line, hides the balance option when flag is false, and
 * preselects the first method. Confirm dismisses, reports the method to the listener in two forms,
 * and for the types it handles builds the matching order request. requestPay runs that request and
 * gives the returned pay string to the Alipay or WeChat runnable, or counts an empty reply as
 * paid. paySuccess then shows a toast and posts UpdateEvent.
 */
package com.beldarix.helloapp.module.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.activity.AliPayRunnable
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.activity.WxPayRunnable
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * 选择支付方式（0 支付宝，1 微信，2 余额）。
 * 选定后先把支付方式告诉调用方：onDismissClick(支付方式)、onConfirmClick(ZHIFU_ZHIFUBAO / ZHIFU_WEIXIN / ZHIFU_YUE)；
 * 充值、购买类的 type 再由本页向服务器下单并支付：1 开通会员（objectId 为会员套餐）、2 购买哈罗币（objectId 为套餐）、
 * 3 余额充值（price 为金额）、5 购买道具（objectId 为道具，price 为数量）、6 作品推广（objectId 为作品，orderId 为推广套餐）、
 * 7 店铺续费（orderId 为店铺，objectId 为会员套餐；没有 orderId 时是入驻申请，由调用方提交）、9 购买诚信值（price 为分数）。
 * 其余 type（4 外卖订单、10 约单、11 发布）由调用方按支付方式处理。flag 为 false 时不能用余额支付。
 */
class ZhifuDialogFragment : BaseSheetDialogFragment() {
    companion object {
        /**
         * Method codes, kept in payWay and sent to the server as the way argument.
         */
        const val PAY_ZHIFUBAO = 0
        const val PAY_WEIXIN = 1
        const val PAY_YUE = 2

        /**
         * price is a string because for types 5 and 9 it carries a count or a score rather than
         * money.
         */
        fun newInstance(price: String, type: Int, flag: Boolean = true, orderId: String = "", objectId: Int = 0): ZhifuDialogFragment {
            val fragment = ZhifuDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("price", price)
                putInt("type", type)
                putBoolean("flag", flag)
                putString("orderId", orderId)
                putInt("objectId", objectId)
            }
            return fragment
        }
    }

    private var price = ""
    private var type = 0
    private var flag = true
    private var orderId = ""
    private var objectId = 0
    /**
     * Starts at Alipay, matching the selectWay(PAY_ZHIFUBAO) at the end of initView, so confirm
     * always has a method.
     */
    private var payWay = PAY_ZHIFUBAO

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_zhifu
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            price = it.getString("price") ?: ""
            type = it.getInt("type")
            // Defaults to true when the key is absent, matching newInstance's default.
            flag = it.getBoolean("flag", true)
            orderId = it.getString("orderId") ?: ""
            objectId = it.getInt("objectId")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val priceText = mView.findViewById<TypeFaceTextView>(R.id.price_text)
        // Branch order matters: types 5 and 9 show their count as it stands. For other types, "0",
        // "0.00", "" or a non-number hides the line, while "9.9" shows the currency prefix
        // followed by 9.9.
        when {
            type == 5 -> priceText.text = "购买数量：$price"
            type == 9 -> priceText.text = "购买诚信值：$price"
            price.isEmpty() || (price.toDoubleOrNull() ?: 0.0) == 0.0 -> priceText.visibility = View.GONE
            else -> priceText.text = StringUtil.getRMBTip() + price
        }
        mView.findViewById<LinearLayout>(R.id.yue_layout).visibility = if (flag) View.VISIBLE else View.GONE
        mView.findViewById<LinearLayout>(R.id.zhifubao_layout).setOnClickListener { selectWay(PAY_ZHIFUBAO) }
        mView.findViewById<LinearLayout>(R.id.weixin_layout).setOnClickListener { selectWay(PAY_WEIXIN) }
        mView.findViewById<LinearLayout>(R.id.yue_layout).setOnClickListener { selectWay(PAY_YUE) }
        mView.findViewById<ImageView>(R.id.close_img).setOnClickListener { dismiss() }
        mView.findViewById<TypeFaceTextView>(R.id.confirm_text).setOnClickListener {
            if (!mContext.isFastClick()) {
                confirm()
            }
        }
        selectWay(PAY_ZHIFUBAO)
    }

    /**
     * All three icons are set from the same value, so exactly one is selected at a time.
     */
    private fun selectWay(way: Int) {
        payWay = way
        mView.findViewById<ImageView>(R.id.zhifubao_img).isSelected = way == PAY_ZHIFUBAO
        mView.findViewById<ImageView>(R.id.weixin_img).isSelected = way == PAY_WEIXIN
        mView.findViewById<ImageView>(R.id.yue_img).isSelected = way == PAY_YUE
    }

    private fun confirm() {
        // The method and the listener are copied to locals first, and everything after dismiss
        // works from these copies.
        val way = payWay
        val listener = mOnDismissListener
        dismiss()
        listener?.onDismissClick(way)
        // 0 maps to ZHIFU_ZHIFUBAO, 1 to ZHIFU_WEIXIN, and anything else, in practice 2, to
        // ZHIFU_YUE.
        listener?.onConfirmClick(
            when (way) {
                PAY_ZHIFUBAO -> "ZHIFU_ZHIFUBAO"
                PAY_WEIXIN -> "ZHIFU_WEIXIN"
                else -> "ZHIFU_YUE"
            }
        )
        val api = HttpClient.create()
        // Types without a branch (4, 10, 11 and any other) return here, leaving payment to the
        // caller after the two callbacks.
        val request: Observable<BaseResponse<String>> = when (type) {
            1 -> api.chongzhiVip(objectId, way)
            2 -> api.chongXingyunbi(objectId, way)
            3 -> api.chongzhiYue(price, way)
            5 -> api.goumaiDaoju(objectId, price, way)
            // A promotion with objectId 0 sends nothing.
            6 -> if (objectId != 0) api.vodTuiguang(objectId, orderId, way) else return
            // An empty orderId means an application for a new store: nothing is sent, and the
            // caller submits it.
            7 -> if (orderId.isNotEmpty()) api.shanghuXufei(orderId.toInt(), objectId, way) else return
            9 -> api.chongChengxinzhi(price, way)
            else -> return
        }
        // Only the seven handled types reach this point, each with a request built from its own
        // fields.
        requestPay(request, way)
    }

    /**
     * 下单：余额支付时服务器直接扣款（空串即已付）；支付宝、微信时服务器给出支付串，交给对应的 SDK
     */
    private fun requestPay(request: Observable<BaseResponse<String>>, way: Int) {
        val activity = mContext
        // The host's loading state and subscription list are used, because this dialog has already
        // been dismissed at this point.
        activity.setLoading(true)
        activity.addSub().add(request
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpObserver<String>(activity, activity) {
                override fun next(t: BaseResponse<String>) {
                    activity.setLoading(false)
                    val data = t.data
                    // Null or empty data means the server settled the order itself, as with a
                    // balance payment, so it counts as paid whatever the method.
                    if (data.isNullOrEmpty()) {
                        paySuccess()
                        return
                    }
                    when (way) {
                        // The Alipay call runs on a new thread. Its callback treats 0 as paid, -2
                        // as cancelled, and any other code as a failure.
                        PAY_ZHIFUBAO -> Thread(AliPayRunnable(activity, data) { errCode ->
                            when (errCode) {
                                0 -> paySuccess()
                                -2 -> showToast(activity, "取消支付")
                                else -> showToast(activity, "支付失败")
                            }
                        }).start()
                        PAY_WEIXIN -> {
                            // The WeChat API is created for each payment from the application
                            // context; when the app is not installed, no payment is attempted.
                            val wxApi = WXAPIFactory.createWXAPI(activity.applicationContext, "YOUR_WECHAT_APP_ID", true)
                            if (wxApi.isWXAppInstalled) {
                                // This runnable gets no result callback, so paySuccess is not
                                // called on the WeChat path.
                                Thread(WxPayRunnable(wxApi, data)).start()
                            } else {
                                showToast(activity, "需要安装微信应用")
                            }
                        }
                        else -> paySuccess()
                    }
                }
            }))
    }

    /**
     * 已付：提示并让显示余额、会员、道具的页面刷新
     */
    private fun paySuccess() {
        showToast(mContext, "支付成功")
        // Posted on every path that counts as paid above, whatever the order type.
        EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
    }
}
