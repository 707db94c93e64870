/*
 * Lets a user reset a forgotten password by entering a phone number, an SMS verification code and
 * a new password, then signs them in with the account data the server returns. Launch options
 * arrive as Intent extras that newInstance writes and onCreate reads before the views are set up.
 * Sending a code starts a Timer whose ticks are posted through mHandler to initTime, which counts
 * the code button down from 60 and then re-enables it. The submit button checks the inputs in
 * order and calls requestUpdatePwd. That request, and the three login and register requests, share
 * one success path: store the login info, post UpdateUserInfoActivity.UpdateEvent, then open
 * MainActivity or finish.
 */
package com.beldarix.helloapp.module.guide

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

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
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear
import cn.beldarix.baseframe.widget.TypeFaceEditText
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 忘记密码页面，通过手机验证码重置密码
 */


class ForgetPwdActivity : AppBaseActivity() {

    /**
     * Passed as the second argument of sendCode. It is overwritten from the "type" extra only when
     * the Intent also carries "isFinishAll"; otherwise it stays 2.
     */
    private var type = 2 //验证码类型

    /**
     * When true, onCreate calls AppManager.finishAllActivity before this screen builds its layout.
     */
    private var isFinishAll = false

    /**
     * Text for an AppTipDialogFragment shown on open. A missing extra becomes "", and "" shows no
     * dialog.
     */
    private var tipMessage = ""

    /**
     * Assigned in next() just before it is scheduled, so it is only read after a code has been
     * sent.
     */
    private lateinit var timerTask: TimerTask

    /**
     * Replaced in next() rather than reused, because a java.util.Timer that has been cancelled
     * rejects new tasks.
     */
    private var timer = Timer()

    /**
     * Chooses the outcome of a successful request: true starts MainActivity, false finishes this
     * screen. The field defaults to false, but newInstance defaults it to true.
     */
    private var isToMain = false

    private var isUpdatePwd = false

    /**
     * TimerTask.run executes on the Timer's background thread. Sending a message here makes
     * initTime run on the Looper of the thread that built the activity, where touching views is
     * allowed.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Set from the "isToken" extra; when true, onCreate shows a toast saying the login has
     * expired.
     */
    private var isToken: Boolean = false

    companion object {

        /**
         * Starts the activity and returns nothing. It always writes the "isFinishAll" extra, so
         * onCreate's hasExtra gate passes and type, isToMain and isFinishAll take the caller's
         * values.
         */
        fun newInstance(mContext: Context, type: Int = 2, isToMain: Boolean = true, isFinishAll: Boolean = false, isToken: Boolean = false, tipMessage: String = "") {
            mContext.startActivity(Intent(mContext, ForgetPwdActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("isToken", isToken)
                    .putExtra("tipMessage", tipMessage)
                    .putExtra("isToMain", isToMain)
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Launches that lack "isFinishAll" keep the field defaults: type 2, isToMain false,
        // isFinishAll false.
        if (intent.hasExtra("isFinishAll")) {
            type = intent.getIntExtra("type", type)
            isToMain = intent.getBooleanExtra("isToMain", isToMain)
            isFinishAll = intent.getBooleanExtra("isFinishAll", isFinishAll)
        }

        // Runs before super.onCreate, ahead of the layout and view setup.
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }

        tipMessage = intent.getStringExtra("tipMessage") ?: ""
        super.onCreate(savedInstanceState)

        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", isToken)
        }

        if (isToken) {
            mContext.showToast("登录失效，请重新登录")
        }

        // Only a non-empty message opens the dialog; the arguments true and false are passed to
        // AppTipDialogFragment unchanged.
        if (tipMessage.isNotEmpty()) {
            val tipDialog = AppTipDialogFragment.newInstance(tipMessage, true, false)
            tipDialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        initView()
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Closes this screen whenever a FinishEvent is posted on EventBus. ThreadMode.MAIN makes
     * finish run on the main thread, whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FinishEvent) {
        finish()
    }

    override fun initView() {
        immersionBar.transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).init()
        // The status bar is made transparent and fitsSystemWindows is false, so content draws
        // beneath it. Pushing back_layout_tip down by the status bar height keeps it clear; below
        // KITKAT the offset is 0.
        val statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        val backLayoutTip = findViewById<LinearLayout>(R.id.back_layout_tip)
        backLayoutTip.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)

        /**
         * 密码可见或不可见
         */
        findViewById<ImageButton>(R.id.pwd_eye).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The selected state of pwd_eye means the password is shown. Each tap flips it and
                // swaps the transformation method. setSelection(pwd.length) then puts the cursor
                // back at the end of the text.
                if (!FastClickUtil.isFastClick()) {
                    //密码可见
                    findViewById<ImageButton>(R.id.pwd_eye).isSelected = !findViewById<ImageButton>(R.id.pwd_eye).isSelected
                    val pwd = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                    if (findViewById<ImageButton>(R.id.pwd_eye).isSelected) {
                        findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = HideReturnsTransformationMethod.getInstance()
                        findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwd.length)
                    } else {
                        findViewById<TypeFaceEditText>(R.id.pwd_edit).transformationMethod = PasswordTransformationMethod.getInstance()
                        findViewById<TypeFaceEditText>(R.id.pwd_edit).setSelection(pwd.length)
                    }
                }
            }
        })
        /**
         * 密码可见或不可见
         */
        findViewById<ImageButton>(R.id.pwd_eye2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Same toggle as above, applied to the confirmation field pwd_edit2 with its own
                // pwd_eye2 button.
                if (!FastClickUtil.isFastClick()) {
                    //密码可见
                    findViewById<ImageButton>(R.id.pwd_eye2).isSelected = !findViewById<ImageButton>(R.id.pwd_eye2).isSelected
                    val pwd = findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.toString()
                    if (findViewById<ImageButton>(R.id.pwd_eye2).isSelected) {
                        findViewById<TypeFaceEditText>(R.id.pwd_edit2).transformationMethod = HideReturnsTransformationMethod.getInstance()
                        findViewById<TypeFaceEditText>(R.id.pwd_edit2).setSelection(pwd.length)
                    } else {
                        findViewById<TypeFaceEditText>(R.id.pwd_edit2).transformationMethod = PasswordTransformationMethod.getInstance()
                        findViewById<TypeFaceEditText>(R.id.pwd_edit2).setSelection(pwd.length)
                    }
                }
            }
        })
        /**
         *提交重置密码
         */
        findViewById<TypeFaceTextView>(R.id.login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The checks stop at the first failure, in this order: phone not empty, password
                // not empty, password at least 6 characters, confirmation present and equal, code
                // present. For example, "abc12" has 5 characters, so it fails with the length
                // toast and no request is sent. The phone is only checked for emptiness here, not
                // with StringUtil.isPhoneNo.
                if (!FastClickUtil.isFastClick()) {
                    val bindPhone = findViewById<TypeFaceEditText>(R.id.bind_number_edit).text.toString()
                    if (TextUtils.isEmpty(bindPhone)) {
                        this@ForgetPwdActivity.showToast("请输入手机号码")
                        return
                    }
                    val pwd = findViewById<TypeFaceEditText>(R.id.pwd_edit).text.toString()
                    if (pwd.isEmpty()) {
                        this@ForgetPwdActivity.showToast("请输入密码")
                        return
                    }
                    if (pwd.length < 6) {
                        mContext.showToast("密码不能少于6位")
                        return
                    }
                    val pwd2 = findViewById<TypeFaceEditText>(R.id.pwd_edit2).text.toString()
                    // The confirmation and code checks apply only while pwd_edit_layout2 and
                    // code_layout are VISIBLE. While code_layout is hidden, an empty code is
                    // passed to requestUpdatePwd.
                    if (findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility == View.VISIBLE && pwd2.isEmpty()) {
                        this@ForgetPwdActivity.showToast("请确认密码")
                        return
                    }
                    if (findViewById<LinearLayout>(R.id.pwd_edit_layout2).visibility == View.VISIBLE && pwd2 != pwd) {
                        mContext.showToast("两次密码不一致")
                        return
                    }
                    val code = findViewById<TypeFaceEditText>(R.id.code_edit).text.toString()
                    if (findViewById<LinearLayout>(R.id.code_layout).visibility == View.VISIBLE && TextUtils.isEmpty(code)) {
                        this@ForgetPwdActivity.showToast("验证码不能为空")
                        return
                    }

                    AppUtil.hideInput(this@ForgetPwdActivity)
                    requestUpdatePwd(bindPhone, code, pwd)
                }
            }
        })
        /**
         * 密码格式限制
         */
        findViewById<TypeFaceEditText>(R.id.pwd_edit).filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))


        findViewById<TypeFaceTextView>(R.id.code_time_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The phone must pass StringUtil.isPhoneNo before the HuakuaiDialogFragment opens.
                // Only its onConfirmClick disables the code button and sends the request, so
                // dismissing the dialog without confirming sends nothing.
                if (!FastClickUtil.isFastClick()) {
                    val phone = findViewById<TypeFaceEditText>(R.id.bind_number_edit).text.toString()
                    if (!StringUtil.isPhoneNo(phone)) {
                        this@ForgetPwdActivity.showToast("请输入正确的手机号")
                        return
                    }
                    //请求验证码
                    AppUtil.hideInput(this@ForgetPwdActivity)
                    val dialogFragment = HuakuaiDialogFragment.newInstance()
                    dialogFragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // The button is disabled before the request starts, so repeat taps
                            // cannot send a second code. It comes back through error() or when
                            // initTime reaches 0.
                            findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
                            requestGetCode(phone)
                        }
                    }
                    dialogFragment.show(supportFragmentManager, HuakuaiDialogFragment::class.java.name)
                }
            }
        })

        initData()
    }

    private fun initData() {

    }

    //倒计时
    override fun onDestroy() {
        // Cancelling the timer and clearing pending messages stops initTime from touching views
        // after the activity is destroyed.
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Seconds left on the code button, counted down by initTime. The first tick fires at once, so
     * the button shows 59秒 straight away. After 59 ticks time reaches 0: the timer stops, time
     * resets to 60, and the button reads 重新获取 and is enabled again.
     */
    private var time = 60
    private fun initTime() {
        time--
        if (time == 0) {
            timer.cancel()
            time = 60
            findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = true
            findViewById<TypeFaceTextView>(R.id.code_time_text).text = "重新获取"
        } else {
            findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
            findViewById<TypeFaceTextView>(R.id.code_time_text).text = time.toString() + "秒"
        }
    }

    /**
     * 获取验证码
     */
    fun requestGetCode(phone: String) {
        // The loading state set here is cleared in next() on success; the failure path re-enables
        // the code button in error().
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .sendCode(phone, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this@ForgetPwdActivity) {

                    // Re-enabling the button lets the user ask for a code again after the request
                    // fails.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = true
                    }

                    override fun next(t: BaseResponse<String>) {
                        next()
                    }
                }))
    }

    /**
     * Runs after the server accepts the send-code request. It cancels any countdown still running,
     * creates a fresh Timer, and schedules a tick every 1000 ms starting with no delay; each tick
     * ends up in initTime.
     */
    private fun next() {
        setLoading(false)
        mContext.showToast("验证码已发送")
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * 验证码登录
     */
    private fun requestLoginByCode(phone: String, bindCode: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .loginByCode(phone, bindCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@ForgetPwdActivity) {

                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        val bean = t.data
                        bean?.let {
                            LoginUtil.setLoginInfo(mContext, bean)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            if (isToMain) {
                                MainActivity.newInstance(mContext)
                            } else {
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
        mContext.addSub().add(HttpClient.create()
                .loginByPwdPhone(phone, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@ForgetPwdActivity) {

                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        val bean = t.data
                        bean?.let {
                            LoginUtil.setLoginInfo(mContext, bean)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            if (isToMain) {
                                MainActivity.newInstance(mContext)
                            } else {
                                finish()
                            }
                        }
                    }
                }))
    }

    /**
     * 注册
     */
    private fun requestRegister(phone: String, bindCode: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .register(phone, bindCode, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@ForgetPwdActivity) {

                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        val bean = t.data
                        bean?.let {
                            LoginUtil.setLoginInfo(mContext, bean)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            if (isToMain) {
                                MainActivity.newInstance(mContext)
                            } else {
                                finish()
                            }
                        }
                    }
                }))
    }

    /**
     * Carries no data; posting one makes eventInfo finish this screen.
     */
    class FinishEvent

    /**
     * Sends the new password with the phone and code through forgetPwd. The response is a
     * LoginInfoBean, so a successful reset also signs the user in and then either opens
     * MainActivity or finishes. Null data leaves the user on this screen with the loading state
     * cleared.
     */
    private fun requestUpdatePwd(phone: String, bindCode: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        mContext.addSub().add(HttpClient.create()
                .forgetPwd(phone, bindCode, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@ForgetPwdActivity) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        val bean = t.data
                        bean?.let {
                            LoginUtil.setLoginInfo(mContext, bean)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            if (isToMain) {
                                MainActivity.newInstance(mContext)
                            } else {
                                finish()
                            }
                        }
                    }
                }))
    }
}
