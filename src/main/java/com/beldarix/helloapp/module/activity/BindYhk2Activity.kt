/*
 * Runs a screen that checks a phone number and verification code, asks the server to send a code
 * only after a dialog is confirmed, then counts down sixty seconds before another request is
 * allowed. The send-code path runs from the click handler to the dialog confirm, then
 * requestGetCode, then next, which starts a Timer whose background ticks post to mHandler so
 * initTime updates the button on the main thread. The timer, the handler and the time counter are
 * shared state that onDestroy clears. The login, register and password-reset requests share one
 * success path: store the login info, broadcast an update event, then open MainActivity or finish,
 * chosen by isToMain.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver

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
import com.beldarix.helloapp.module.guide.PhoneCodeActivity
import com.beldarix.helloapp.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_bind_yhk2.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

class BindYhk2Activity : AppBaseActivity() {

    /**
     * Assigned only in next(); because it is lateinit, reading it before a code has been sent
     * would throw.
     */
    private lateinit var timerTask: TimerTask
    /**
     * Sent to the server with the code request; an extra from the launching intent overrides the
     * default of 1.
     */
    private var type = 1
    /**
     * When true, a successful login opens MainActivity; when false, the screen posts a finish
     * event and closes itself.
     */
    private var isToMain = true
    /**
     * Replaced with a fresh instance on every send, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private var timer = Timer()

    companion object {
        // Starts the screen with both extras; the defaults match the field defaults, so leaving
        // out an argument changes nothing.
        fun newInstance(mContext: Context, type: Int = 1, isToMain: Boolean = true) {
            mContext.startActivity(Intent(mContext, BindYhk2Activity::class.java)
                    .putExtra("type", type)
                    .putExtra("isToMain", isToMain))
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_yhk2
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Created on the main thread, so messages sent from the Timer's background thread are handled
     * here, where touching views is allowed.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Seconds left in the countdown; initTime decrements it and resets it to 60 when it reaches
     * zero.
     */
    private var time = 60
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to the current field value.
        type = intent.getIntExtra("type", type)
        isToMain = intent.getBooleanExtra("isToMain", isToMain)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Waits for the first layout pass so the field is attached before the keyboard is shown;
        // the listener removes itself so it fires once per resume, and the 100 ms delay lets
        // layout settle.
        phone_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                phone_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                phone_edit.postDelayed({
                    showSoft(phone_edit)
                }, 100)
            }
        })
    }

    override fun initView() {
        biaoti_text.text = "绑定银行卡"
        // The phone is checked first, then the code for emptiness, and only then is the bind step
        // reached; a fast repeat tap is ignored entirely.
        login.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(this, "请输入正确的手机号")
                } else {
                    val code = code_edit.text.toString()
                    if (TextUtils.isEmpty(code)) {
                        showToast(this, "验证码不能为空")
                    } else {
                        requestBindPhone(phone, code)
                    }
                }
            }
        }
        // Once the phone passes the check, the keyboard is hidden and a confirmation dialog is
        // shown; only its confirm callback sends the request.
        code_time_text.setOnClickListener { it ->
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(this, "请输入正确的手机号")
                } else {
                    AppUtil.hideInput(this)
                    val dialog = HuakuaiDialogFragment.newInstance()
                    dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // Disabled before the request so a second tap cannot send again; the
                            // error callback in requestGetCode turns it back on.
                            code_time_text.isEnabled = false
                            requestGetCode(phone)
                        }
                    })
                    dialog.show(supportFragmentManager, HuakuaiDialogFragment::class.java.name)
                }
            }
        }
        initData()
    }

    private fun initData() {

    }

    /**
     * 页面销毁时取消计时器
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops future ticks and drops any queued messages so initTime never updates the views of
        // a destroyed screen.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs once per second on the main thread. Example: starting at 60, the first tick shows 59,
     * and the sixtieth tick brings time to 0, cancels the timer, restores 60 and re-enables the
     * button for another request.
     */
    private fun initTime() {
        time--
        if (time == 0) {
            timer.cancel()
            time = 60
            code_time_text.isEnabled = true
            code_time_text.text = "重新获取"
        } else {
            code_time_text.isEnabled = false
            code_time_text.text = "${time}秒"
        }
    }

    /**
     * 验证码
     * 发送验证码
     */
    fun requestGetCode(phone: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Success runs next(); failure hands the message to the base observer and re-enables the
        // code button so the user can retry.
        mContext.addSub().add(
                HttpClient.create().sendCode(phone, type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this) {
                            override fun next(t: BaseResponse<String>) {
                                next()
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                                code_time_text.isEnabled = true
                            }
                        }))
    }

    private fun next() {
        setLoading(false)
        showToast(mContext, "验证码已发送")
        // Any countdown still running is cancelled before a new Timer is created, so two timers
        // never decrement time together.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // A zero delay makes the first tick immediate, then one tick follows each second.
        timer.schedule(timerTask, 0, 1000)
    }

    private fun requestBindPhone(phone: String, code: String) {
        AppUtil.hideInput(this)
        MainActivity.newInstance(mContext)
    }

    /**
     * 验证码登录
     */
    private fun requestLoginByCode(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // On a response with non-null data, the login info is stored and UpdateEvent is broadcast
        // before navigating; a response with null data only clears the loading state.
        mContext.addSub().add(
                HttpClient.create().loginByCode(phone, code)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<LoginInfoBean>) {
                                setLoading(false)
                                val data = t.data
                                if (data != null) {
                                    LoginUtil.setLoginInfo(mContext, data)
                                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())

                                    // When isToMain is false, FinishEvent is posted for any
                                    // subscribers and then this screen finishes.
                                    if (isToMain)
                                        MainActivity.newInstance(mContext)
                                    else {
                                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                                        finish()
                                    }
                                }
                            }
                        }))
    }

    /**
     * 密码登录
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().loginByPwdPhone(phone, pwd)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<LoginInfoBean>) {
                                setLoading(false)
                                val data = t.data
                                if (data != null) {
                                    LoginUtil.setLoginInfo(mContext, data)
                                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                    if (isToMain)
                                        MainActivity.newInstance(mContext)
                                    else {
                                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                                        finish()
                                    }
                                }
                            }
                        }))
    }

    /**
     * 注册
     */
    private fun requestRegister(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().register(phone, code, pwd)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<LoginInfoBean>) {
                                setLoading(false)
                                val data = t.data
                                if (data != null) {
                                    LoginUtil.setLoginInfo(mContext, data)
                                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                    if (isToMain)
                                        MainActivity.newInstance(mContext)
                                    else {
                                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                                        finish()
                                    }
                                }
                            }
                        }))
    }

    /**
     * 忘记密码
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(
                HttpClient.create().forgetPwd(phone, code, pwd)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                            override fun next(t: BaseResponse<LoginInfoBean>) {
                                setLoading(false)
                                val data = t.data
                                if (data != null) {
                                    LoginUtil.setLoginInfo(mContext, data)
                                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                    if (isToMain)
                                        MainActivity.newInstance(mContext)
                                    else {
                                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                                        finish()
                                    }
                                }
                            }
                        }))
    }

}
