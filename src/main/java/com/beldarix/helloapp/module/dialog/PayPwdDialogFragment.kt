/*
 * A bottom-sheet dialog that collects a six-character payment password and passes it to
 * mOnDismissListener.onConfirmClick, and it also carries an Alipay and WeChat payment flow.
 * newInstance stores type and isCancel in the arguments, and onCreate reads them back. initView
 * wires the back button, the confirm button and a VerificationCodeView whose listener keeps
 * inputContent in step with the typed text. onStart sizes the sheet's container and opens it fully
 * expanded. MyHttpObserver takes a server response string and starts the Alipay or WeChat payment
 * on a background thread. eventPay reacts to a BusEvent of type 1 on the main thread with a toast
 * and dismissal.
 */
package com.beldarix.helloapp.module.dialog

import android.app.Activity
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import cn.beldarix.baseframe.base.BaseView
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BusEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.codeview.VerificationCodeView

import com.beldarix.helloapp.R
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.lang.ref.WeakReference

import org.json.JSONObject
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 支付密码
 */
class PayPwdDialogFragment : BaseSheetDialogFragment() {

    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    /**
     * Read from the "type" argument, 0 when absent.
     */
    private var type = 0
    private var way = 0 //0:阿里，1：微信
    private var isCancel: Boolean = true
    /**
     * Mirrors the code view's current text and is refreshed on both completion and deletion, so it
     * can hold fewer than six characters when confirm is tapped.
     */
    internal var inputContent = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (null != bundle) {
            type = bundle.getInt("type")
            isCancel = bundle.getBoolean("isCancel")
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_pay_pwd
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Same guard as the view setup path: the root is built once, only after the view exists
        // and the page becomes visible.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        dialog.setCanceledOnTouchOutside(isCancel) //点击外部是否可取消
        //不可取消时拦截返回键
        dialog.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && !isCancel) true else  false
        }
        mView.findViewById<ImageButton>(R.id.back_img).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                dismiss()
            }
        }
        mView.findViewById<TypeFaceTextView>(R.id.cancel_text_share).setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                // Confirm goes ahead only at exactly six characters; for example, five typed
                // characters show the prompt toast and leave the dialog open with nothing sent.
                if(inputContent.length!=6){
                    showToast(mContext!!, "请输入支付密码")
                }else {
                    mOnDismissListener?.onConfirmClick(content = inputContent)
                    dismiss()
                }
            }
        }
        // Both callbacks re-read inputContent from the view, so deleting a character after
        // completion shortens it again and confirm is blocked until it is refilled.
        mView.findViewById<VerificationCodeView>(R.id.code_view).setInputCompleteListener(object : VerificationCodeView.InputCompleteListener {
            override fun inputComplete() {
                LogUtil.show("input==========", "codeView")
                inputContent = mView.findViewById<VerificationCodeView>(R.id.code_view).inputContent
            }

            override fun deleteContent() {
                LogUtil.show("delete========", "codeView")
                inputContent = mView.findViewById<VerificationCodeView>(R.id.code_view).inputContent
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // 测量根布局高度，并让底部弹窗直接展开
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0)
        setDialogHeight()
        // The sheet's container is mView's parent; it is resized and expanded only when that
        // parent is a View.
        val parent = mView.getParent()
        if (null != parent && parent is View) {
            val viewParent = parent as View
            //父布局高度设为根布局的测量高度
            viewParent.viewSetLayoutParamsWh(-1, mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight)
            //跳过折叠状态并直接展开
            val behavior = BottomSheetBehavior.from<android.view.View>(viewParent)
            // Setting the state to STATE_EXPANDED after fixing the container height opens the
            // sheet at the full measured content height right away.
            if (null != behavior) {
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    private fun initData() {

    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    private fun requestChongzhiOrder() {
        // Shows the loading state and dismisses the sheet; MyHttpObserver.next later clears
        // loading through its fragment reference.
        setLoading(true, false)
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPay(event: BusEvent) {
        // Only events of type 1 are handled. errCode 0 shows success, -2 shows cancel, and any
        // other code shows failure; the dialog closes in all three cases.
        if (event.type == 1) {
            if (event.errCode == 0) {
                showToast(mContext!!, "支付成功")
            } else if (event.errCode==-2) {
                showToast(mContext!!, "取消支付")
            } else {
                showToast(mContext!!, "支付失败")
            }
            dismiss()
        }
    }

    /**
     * The way value passed in picks the payment channel, independent of the fragment's own way
     * field.
     */
    internal class MyHttpObserver(val way:Int,mContext: BaseActivity,fragment: PayPwdDialogFragment): HttpObserver<String>(mContext,fragment){

        private val weakReferenceView: WeakReference<PayPwdDialogFragment> = WeakReference(fragment)
        private val weakReferenceContext: WeakReference<BaseActivity> = WeakReference(mContext)
        override fun next(t: BaseResponse<String>) {
            // Both references are weak, so if either the fragment or the activity has been
            // cleared, next returns without touching loading or starting a payment.
            val fragment = weakReferenceView.get()
            val mContext = weakReferenceContext.get()
            if(fragment == null || mContext == null){
                return
            }
            fragment.setLoading(false)
            // A null data value does nothing; otherwise way 0 runs Alipay, 1 runs WeChat, and any
            // other value does nothing.
            t.data?.let {
                when(way){
                    0->{
                        // The Alipay path runs only if AppUtil.checkAliPayInstalled passes;
                        // otherwise a toast asks the user to install the app.
                        if(AppUtil.checkAliPayInstalled(mContext)) {
                            // payV2 runs on a new thread and returns a result map. Success is
                            // judged only by resultStatus equal to "9000", and the toast and
                            // dismissal are posted back to the UI thread.
                            Thread(Runnable {
                                val alipay = PayTask((mContext as Activity?)!!)
                                val result = alipay.payV2(it, true)
                                val isSuccess = result["resultStatus"]=="9000"
                                mContext!!.runOnUiThread {
                                    if (isSuccess) {
                                        showToast(mContext!!, "支付成功")
                                    } else {
                                        showToast(mContext!!, "支付失败")
                                    }
                                    fragment.dismiss()
                                }
                            }).start()
                        }else{
                            showToast(mContext,"需要安装支付宝应用")
                        }
                    }
                    1->{
                        // The API object is created from the application context, and payment is
                        // attempted only if isWXAppInstalled reports the app is present.
                        val msgApi = WXAPIFactory.createWXAPI(mContext.applicationContext, "YOUR_WECHAT_APP_ID", true)
                        if(msgApi.isWXAppInstalled) {
                            Thread(Runnable { // 将该app注册到微信
                                msgApi.registerApp("YOUR_WECHAT_APP_ID")
                                val req = PayReq()
                                // The response data is parsed as a JSON object whose partnerid,
                                // prepayid, noncestr, timestamp, package and sign fields fill the
                                // PayReq; getString throws JSONException for any missing key.
                                val json = JSONObject(it)
                                req.appId = "YOUR_WECHAT_APP_ID"
                                req.partnerId = json.getString("partnerid")
                                req.prepayId = json.getString("prepayid")
                                req.nonceStr = json.getString("noncestr")
                                req.timeStamp = json.getString("timestamp")
                                req.packageValue = json.getString("package")
                                req.sign = json.getString("sign")
                                // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                msgApi.sendReq(req)
                            }).start()
                        }else{
                            showToast(mContext,"需要安装微信应用")
                        }
                    }
                    else->{

                    }
                }
            }
        }
    }

    companion object {
        /**
         * Both parameters have defaults, so newInstance() gives type 0 and a sheet that outside
         * taps and the back key can close.
         */
        fun newInstance(type: Int = 0, isCancel: Boolean = true): PayPwdDialogFragment {
            val fragmentPay = PayPwdDialogFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            bundle.putBoolean("isCancel", isCancel)
            fragmentPay.arguments = bundle
            return fragmentPay
        }
    }
}
