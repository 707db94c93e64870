/*
 * Screen for resetting a payment password. It collects a phone number, a verification code and a
 * six-digit password typed twice, checks them on submit, then hides the keyboard and closes. The
 * send-code button opens a HuakuaiDialogFragment, and only after it is confirmed does it request a
 * code through HttpClient.sendCode. A successful send starts a Timer whose ticks go through
 * mHandler to count the button down on the main thread. Launch options arrive as intent extras
 * written by newInstance, and onCreate reads them, some before super.onCreate.
 */
package com.beldarix.helloapp.module.guide

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.HuakuaiDialogFragment
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast

import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_forget_pay_pwd.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Screen state is the launch flags read from the intent, the countdown Timer with its second
 * counter, and the send-code button's enabled flag.
 */
class ForgetPayPwdActivity : AppBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pay_pwd
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }


    /**
     * When true, AppManager.finishAllActivity runs at the start of onCreate.
     */
    private var isFinishAll = false
    /**
     * Chooses where the code and update-password success paths go: MainActivity when true,
     * otherwise this screen just finishes.
     */
    private var isToMain = false
    private var isToken = false
    private var isUpdatePwd = false
    /**
     * Code type sent with sendCode. It defaults to 3 and is replaced by the "type" extra.
     */
    private var type = 3
    private lateinit var timerTask: TimerTask
    private var tipMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // type, isToMain and isFinishAll are read only when the "isFinishAll" extra exists.
        // newInstance always writes it, so the field defaults matter only for intents built
        // elsewhere.
        if (intent.hasExtra("isFinishAll")) {
            type = intent.getIntExtra("type", type)
            isToMain = intent.getBooleanExtra("isToMain", isToMain)
            isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        }
        // This runs before super.onCreate, so other tracked activities are finished before the
        // base class sets up this one.
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        // getStringExtra returns null when the extra is absent. That falls back to "", which
        // suppresses the tip dialog below.
        tipMessage = intent.getStringExtra("tipMessage") ?: ""
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", isToken)
        }
        // A true "isToken" extra shows a toast as soon as the screen opens.
        if (isToken) {
            showToast(mContext, "登录失效，请重新登录")
        }
        // A non-empty tipMessage is shown in an AppTipDialogFragment on top of the form.
        if (tipMessage.isNotEmpty()) {
            AppTipDialogFragment.newInstance(tipMessage, true, false).show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Any FinishEvent delivered to this subscriber on the main thread closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FinishEvent) {
        finish()
    }

    /**
     * Marker event with no data, used only to trigger the subscriber above.
     */
    class FinishEvent {}

    override fun initView() {
        biaoti_text.text = "重置支付密码"
        // The eye toggle flips its selected state. Selected shows the password as plain text,
        // unselected masks it. The cursor is then put back at the end of the text after the
        // transformation changes.
        pwd_eye.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye.isSelected = !pwd_eye.isSelected
                val tex = pwd_edit.text.toString()
                if (pwd_eye.isSelected) {
                    pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit.setSelection(tex.length)
                } else {
                    pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit.setSelection(tex.length)
                }
            }
        }

        // Same toggle for the confirmation field pwd_edit2.
        pwd_eye2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye2.isSelected = !pwd_eye2.isSelected
                val tex = pwd_edit2.text.toString()
                if (pwd_eye2.isSelected) {
                    pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit2.setSelection(tex.length)
                } else {
                    pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit2.setSelection(tex.length)
                }
            }
        }

        // Checks run in a fixed order: phone format, non-empty code, non-empty password, length
        // exactly 6, then match with the confirmation. The first failure shows a toast and stops.
        // For example, "12345" passes the empty check but fails the length check.
        login.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(this, "请输入正确的手机号")
                    return@setOnClickListener
                }
                val code = code_edit.text.toString()
                if (TextUtils.isEmpty(code)) {
                    showToast(this, "验证码不能为空")
                    return@setOnClickListener
                }
                val pwd = pwd_edit.text.toString()
                if (pwd.isEmpty()) {
                    showToast(this, "请输入支付密码")
                    return@setOnClickListener
                }
                if (pwd.length != 6) {
                    showToast(mContext, "支付密码须为6位")
                    return@setOnClickListener
                }
                if (pwd != pwd_edit2.text.toString()) {
                    showToast(mContext, "两次密码不一致")
                    return@setOnClickListener
                }
                AppUtil.hideInput(this)
                // Only phone and pwd are passed on. The entered code is not part of this call.
                requestLoginByPwd(phone, pwd)
            }
        }
        // A local copy of the synthetic view is captured by the click and dismiss lambdas.
        val code_time_text = code_time_text
        // The send-code button starts enabled; once a code is requested it stays disabled until a
        // countdown reaches 0 or the send request fails.
        code_time_text.isEnabled = true
        code_time_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(this, "请输入正确的手机号")
                    return@setOnClickListener
                }
                AppUtil.hideInput(this)
                // The code is requested only from the dialog's onConfirmClick. The button is
                // disabled first, so further taps cannot start a second request while one is in
                // flight.
                HuakuaiDialogFragment.newInstance().apply {
                    setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            code_time_text.isEnabled = false
                            requestGetCode(phone)
                        }
                    })
                }.show(supportFragmentManager, HuakuaiDialogFragment::class.java.name)

            }
        }
        initData()
    }

    private fun initData() {

    }

    /**
     * A cancelled Timer cannot schedule again, so next() replaces it with a new one for each send.
     */
    private var timer = Timer()
    /**
     * Cancelling the timer and clearing queued messages stops ticks from reaching initTime and
     * touching views after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * TimerTask.run executes on the timer's thread. Posting a message here moves each tick onto
     * the thread this Handler was created on, where initTime updates the button.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left. Every tick decrements it before it is shown.
     */
    private var time = 60
    /**
     * Starting from 60, the first tick shows 59 and each later tick one less. On the 60th tick
     * time reaches 0: the timer is cancelled, time resets to 60 for the next send, and the button
     * is re-enabled.
     */
    private fun initTime() {
        time--
        when {
            time == 0 -> {
                timer.cancel()
                time = 60
                val code_time_text = code_time_text
                code_time_text.isEnabled = true
                code_time_text.setText("重新获取")
            }
            else -> {
                val code_time_text = code_time_text
                code_time_text.isEnabled = false
                code_time_text.setText(time.toString() + "秒")
            }
        }
    }

    /**
     * 获取验证码
     */
    internal fun requestGetCode(phone: String) {
        // Sends a code to phone for the current type. Success goes to next(); failure re-enables
        // the button.
        AppUtil.hideInput(this)
        setLoading(true)
        // The request's subscription is added to mContext.addSub(), and results are observed on
        // the Android main thread.
        mContext.addSub().add(
                HttpClient.create().sendCode(phone, type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                next()
                            }

                            // super.error still runs. Re-enabling the button lets the user request
                            // a code again after a failed send.
                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                                code_time_text.isEnabled = true
                            }
                        })
        )
    }

    /**
     * Any earlier timer is cancelled before a new one starts, so two countdowns never drive the
     * same counter.
     */
    private fun next() {
        setLoading(false)
        showToast(mContext, "验证码已发送")
        //开启计时
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }

        }
        // No initial delay and a 1000 ms period, so the first tick arrives right away and then one
        // per second.
        timer.schedule(timerTask, 0, 1000)
    }


    /**
     * Logs in with phone and code. When the response carries data, it stores it via LoginUtil,
     * posts UpdateUserInfoActivity.UpdateEvent, then navigates according to isToMain.
     */
    private fun requestLoginByCode(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().loginByCode(phone, code)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@ForgetPayPwdActivity) {
                            override fun next(t: BaseResponse<LoginInfoBean>) {
                                setLoading(false)
                                val data = t.data
                                // With null data, loading is turned off and nothing else happens,
                                // so the user stays on this screen.
                                if (data != null) {
                                    LoginUtil.setLoginInfo(mContext, data)
                                    //更新userinfo
                                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                    if (isToMain) {
                                        MainActivity.newInstance(mContext)
                                    } else {
                                        finish()
                                    }

                                }
                            }
                        })
        )
    }

    /**
     * Hides the soft keyboard, then closes this screen.
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        finish()
    }

    /**
     * Hides the keyboard and opens MainActivity. This screen is not finished here.
     */
    private fun requestRegister(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        MainActivity.newInstance(mContext)
    }

    /**
     * Calls forgetPwd with phone, code and pwd. Non-null data is handled the same way as in
     * requestLoginByCode.
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().forgetPwd(phone, code, pwd)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@ForgetPayPwdActivity) {
                            override fun next(t: BaseResponse<LoginInfoBean>) {
                                setLoading(false)
                                val data = t.data
                                if (data != null) {
                                    LoginUtil.setLoginInfo(mContext, data)
                                    //更新userinfo
                                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                    if (isToMain) {
                                        MainActivity.newInstance(mContext)
                                    } else {
                                        finish()
                                    }
                                }
                            }
                        })
        )

    }

    companion object {
        /**
         * Every extra is always written, so the hasExtra checks in onCreate pass and the defaults
         * here become the values that are read.
         */
        fun newInstance(mContext: Context, type: Int = 3, isToMain: Boolean = false, isFinishAll: Boolean = false, isToken: Boolean = false, tipMessage: String = "") {
            mContext.startActivity(Intent(mContext, ForgetPayPwdActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("isToken", isToken)
                    .putExtra("tipMessage", tipMessage)
                    .putExtra("isToMain", isToMain)
            )
        }
    }
}
