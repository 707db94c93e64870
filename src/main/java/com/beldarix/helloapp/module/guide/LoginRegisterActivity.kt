/*
 * Drives one screen that switches between phone/password login and registration with an SMS code,
 * then sends the chosen request to the server. Launch extras decide whether other activities are
 * closed first, whether a session-expired toast or a tip dialog appears, and whether success opens
 * the main screen or just finishes. The login button validates the fields and calls either the
 * register or the password-login request; on success each request stores the returned login info
 * and posts an update event. Requesting a code runs a dialog, then the send-code call, then a
 * one-second countdown that a background Timer drives through mHandler so the label changes on the
 * main thread. The type field is set by the mode tabs and read by the send-code call.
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

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.base.HuakuaiDialogFragment
import cn.beldarix.baseframe.basebean.LoginInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.viewSetLayoutParamsMarginLinear

import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.module.activity.UpdateUserInfoActivity
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment
import com.beldarix.helloapp.util.LoginUtil

import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_login_register.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class LoginRegisterActivity : AppBaseActivity() {
    //是否注册，否则是密码登录
    private var isRegister: Boolean = false
    //0-注册  3-登录
    private var type = 3
    /**
     * When true, onCreate asks AppManager to finish the open activities before this screen sets
     * itself up.
     */
    private var isFinishAll: Boolean = false
    //登录成功后是否跳转到主页
    private var isToMain: Boolean = false
    //该界面是否是登录出现问题，token过期而跳转
    private var isToken: Boolean = false
    private var isUpdatePwd: Boolean = false
    private var tipMessage: String = ""// 进入时弹窗显示的提示
    /**
     * next() replaces this with a new instance, because a cancelled java.util.Timer cannot
     * schedule again; onDestroy cancels whichever instance is current.
     */
    private var timer = Timer()
    /**
     * Assigned only in next(), right before it is scheduled, so it must not be read before the
     * first successful code request.
     */
    private lateinit var timerTask: TimerTask

    companion object {
        /**
         * Puts every option in as an extra. The defaults here (go to main, close all) differ from
         * the field defaults, which only apply when the screen is started without these extras.
         */
        fun newInstance(mContext: Context, type: Int = 3, isToMain: Boolean = true, isFinishAll: Boolean = true, isToken: Boolean = false, tipMessage: String = "") {
            mContext.startActivity(Intent(mContext, LoginRegisterActivity::class.java).putExtra("type", type).putExtra("isFinishAll", isFinishAll).putExtra("isToken", isToken).putExtra("tipMessage", tipMessage).putExtra("isToMain", isToMain))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_register
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Mode and navigation extras are read only when isFinishAll is present, and newInstance
        // always sets it. Otherwise the field defaults remain: login mode, finish instead of
        // opening main, and nothing closed.
        if (intent.hasExtra("isFinishAll")) {
            type = intent.getIntExtra("type", type)
            isToMain = intent.getBooleanExtra("isToMain", isToMain)
            isFinishAll = intent.getBooleanExtra("isFinishAll", false)
        }

        // Runs before super.onCreate, so the other activities are finished before this screen's
        // own base setup.
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        // A missing extra becomes an empty string, and an empty string shows no tip dialog.
        tipMessage = intent.getStringExtra("tipMessage") ?: ""
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", false)
        }
        // isToken keeps its false default unless the extra was passed, so the toast appears only
        // on an explicit request.
        if (isToken) {
            mContext.showToast("登录失效，请重新登录")
        }
        if (tipMessage.isNotEmpty()) {
            var dialog = AppTipDialogFragment.newInstance(tipMessage, true, false)
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Hides the agreement row while the keyboard is up. INVISIBLE keeps its space in the layout,
     * and the row is only restored if it was INVISIBLE, so a GONE set elsewhere is not undone.
     */
    override fun showKeyBoard(isShow: Boolean, height: Int) {
        super.showKeyBoard(isShow, height)
        LogUtil.show("showKeyBoard====isShow:" + isShow + "=====height:" + height, "location")
        if (isShow) {
            if (xieyi_layout.visibility == View.VISIBLE)
                xieyi_layout.visibility = View.INVISIBLE
        } else {
            if (xieyi_layout.visibility == View.INVISIBLE)
                xieyi_layout.visibility = View.VISIBLE
        }
    }

    class FinishEvent

    /**
     * Any FinishEvent posted on the bus closes this screen, and it is handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FinishEvent) {
        finish()
    }

    override fun initView() {
        addOnSoftKeyBoardVisibleListener(xieyi_layout)
        immersionBar.transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).init()

        // The status bar is transparent and the content is not fitted to system windows, so the
        // top bar is pushed down by the status bar height. Below KitKat the offset is 0.
        var statusHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(mContext) else 0

        viewSetLayoutParamsMarginLinear(back_layout_tip, 0, statusHeight, 0, 0)

        // 微信登录
        weixin_imgbtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Each click handler is guarded by a fast-click check, so rapid repeated taps are
                // ignored.
                if (!FastClickUtil.isFastClick()) {
                    weixinLogin()
                }
            }
        })
        //  忘记密码
        forget_pwd_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isFastClick())
                    ForgetPwdActivity.newInstance(mContext)
            }
        })
        pwd_eye.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()) {
                    // The selected state means the password is readable:
                    // HideReturnsTransformationMethod shows the characters, and
                    // PasswordTransformationMethod masks them again.
                    pwd_eye.isSelected = !(pwd_eye.isSelected)
                    var pwd = pwd_edit.getText().toString();
                    if (pwd_eye.isSelected) {
                        pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // 切换后将EditText光标置于末尾
                        pwd_edit.setSelection(pwd.length);
                    } else {
                        pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // 切换后将EditText光标置于末尾
                        pwd_edit.setSelection(pwd.length);
                    }
                }
            }
        })
        // Same visibility toggle for the confirm-password field.
        pwd_eye2.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()) {
                    pwd_eye2.isSelected = !(pwd_eye2.isSelected)
                    var pwd = pwd_edit2.getText().toString();
                    if (pwd_eye2.isSelected) {
                        pwd_edit2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // 切换后将EditText光标置于末尾
                        pwd_edit2.setSelection(pwd.length);
                    } else {
                        pwd_edit2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        // 切换后将EditText光标置于末尾
                        pwd_edit2.setSelection(pwd.length);
                    }
                }
            }
        })
        // Both links open XieyiActivity. The int selects the document, 0 paired with the service
        // agreement title and 1 with the privacy title.
        yonghuxieyi.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isFastClick())
                    XieyiActivity.newInstance(mContext, 0, "用户服务协议")
            }
        })
        yinsizhengce.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!isFastClick())
                    XieyiActivity.newInstance(mContext, 1, "隐私协议")
            }
        })
        login.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()) {
                    // Checks run in order and the first failure shows its toast and stops. For
                    // example, a valid phone with an empty password reports only the missing
                    // password.
                    var phone = phone_edit.text.toString()
                    if (!StringUtil.isPhoneNo(phone)) {
                        showToast("请输入正确的手机号")
                        return
                    }
                    var pwd = pwd_edit.text.toString()
                    // Empty and short passwords get separate messages. Together with the
                    // 20-character filter on pwd_edit, the accepted length is 6 to 20, so a
                    // 5-character password stops here.
                    if (pwd.length == 0) {
                        showToast("请输入密码")
                        return
                    }
                    if (pwd.length < 6) {
                        mContext.showToast("密码不能少于6位")
                        return
                    }
                    var pwd2: String = ""
                    var code: String = ""
                    if (isRegister) {
                        pwd2 = pwd_edit2.text.toString()
                        // The confirm checks apply only while pwd_edit_layout2 is visible. Both
                        // tab switches set it to GONE, so in register mode only the SMS code is
                        // required here.
                        if (pwd_edit_layout2.visibility == View.VISIBLE && pwd2.length == 0) {
                            showToast("请确认密码")
                            return
                        }
                        if (pwd_edit_layout2.visibility == View.VISIBLE && pwd2 != pwd) {
                            mContext.showToast("两次密码不一致")
                            return
                        }
                        code = code_edit.text.toString()
                        if (TextUtils.isEmpty(code)) {
                            showToast("验证码不能为空")
                            return
                        }
                    }
                    // The keyboard is hidden before the agreement check, so a submit rejected for
                    // an unticked agreement still dismisses it.
                    AppUtil.hideInput(this@LoginRegisterActivity)
                    // The agreement must be ticked only while its row is VISIBLE. If showKeyBoard
                    // has made the row INVISIBLE, this check is skipped.
                    if (agree_layout.visibility == View.VISIBLE) {
                        if (!agree_img.isSelected) {
                            mContext.showToast("请阅读服务协议和隐私协议")
                            return
                        }
                    }

                    // isRegister, set by the tab handlers, selects the request. Register also
                    // sends the SMS code.
                    if (isRegister) {
                        //注册
                        requestRegister(phone, code, pwd)
                    } else {
                        //密码登录
                        requestLoginByPwd(phone, pwd)
                    }
                }
            }
        })
        //过滤特殊字符
        pwd_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))

        // The phone number is validated before the dialog, and it is captured here, so the code is
        // sent to the number as typed at this click.
        code_time_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!FastClickUtil.isFastClick()) {
                    val phone = phone_edit.text.toString()
                    if (!StringUtil.isPhoneNo(phone)) {
                        showToast("请输入正确的手机号")
                        return
                    }
                    AppUtil.hideInput(this@LoginRegisterActivity)
                    // The code is requested only from the dialog's confirm callback. Dismissing
                    // the dialog any other way sends nothing and leaves the button enabled.
                    val fragment = HuakuaiDialogFragment.newInstance()
                    fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // The button is disabled as soon as the dialog is confirmed, which
                            // blocks repeat requests. It is re-enabled by a failed request or when
                            // the countdown reaches zero.
                            code_time_text.isEnabled = false
                            requestGetCode(phone)
                        }
                    })
                    fragment.show(supportFragmentManager, HuakuaiDialogFragment::class.java.name)
                }
            }
        })
        //默认同意协议
        agree_img.isSelected = true
        // Toggles the agreement tick. login checks this state before sending a request.
        agree_layout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                agree_img.isSelected = !(agree_img.isSelected)
            }
        })
        //登录入口
        login_tip_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Switching to login ticks the agreement again, sets type 3 for code requests,
                // hides the code and confirm rows, and shows the forgot-password link.
                if (isRegister) {
                    //切换到登录
                    agree_img.isSelected = true
                    isRegister = false
                    type = 3
                    login_tip_text.setViewLineTipVisibility()
                    register_tip_text.setViewLineTipVisibility()
                    login_tip_text.setViewTextSize(24)
                    register_tip_text.setViewTextSize(16)
                    pwd_edit_layout2.visibility = View.GONE
                    code_layout.visibility = View.GONE
                    forget_pwd_text.visibility = View.VISIBLE
                    register_margin_view_temp.visibility = View.GONE
                    login.setText("登录")
                }
            }
        })
        //注册入口
        register_tip_text.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Switching to register clears the agreement tick, so the user has to tick it
                // before registering. It also shows the code row and sets type 0 for code
                // requests.
                if (!isRegister) {
                    //切换到注册
                    agree_img.isSelected = false
                    type = 0
                    isRegister = true
                    login_tip_text.setViewLineTipVisibility()
                    register_tip_text.setViewLineTipVisibility()
                    login_tip_text.setViewTextSize(16)
                    register_tip_text.setViewTextSize(24)
                    pwd_edit_layout2.visibility = View.GONE
                    code_layout.visibility = View.VISIBLE
                    forget_pwd_text.visibility = View.GONE
                    register_margin_view_temp.visibility = View.VISIBLE
                    login.setText("注册")
                }
            }
        })
        initData()
    }

    private fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown and drops any queued tick, so initTime cannot touch views after the
        // screen is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Built during construction on the main thread, so it uses the main looper. Every message,
     * whatever its what, runs one countdown tick.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    /**
     * Seconds left in the code countdown. It is reset to 60 only when the countdown ends.
     */
    private var time: Int = 60

    /**
     * Trace: the first tick turns 60 into 59 and shows "59秒". After 59 ticks time reaches 0, the
     * timer stops, time goes back to 60 and the button reads "重新获取" again.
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
     * type is sent with the phone: 0 in register mode and 3 in login mode.
     */
    fun requestGetCode(phone: String) {
        AppUtil.hideInput(this@LoginRegisterActivity)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().sendCode(phone, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(mContext, this@LoginRegisterActivity) {
                    override fun next(t: BaseResponse<String>) {
                        // Calls the activity's private next(), not the observer's, to start the
                        // countdown.
                        next()
                    }

                    // A failed send re-enables the button straight away, because no countdown was
                    // started.
                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                        code_time_text.isEnabled = true
                    }
                })
        )
    }

    /**
     * Runs only after the server accepts the code request. Any earlier timer is cancelled first,
     * so two countdowns never tick together.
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
        // A zero delay gives an immediate first tick, so the label shows 59 seconds at once and
        // then updates every 1000 ms.
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * 验证码登录
     */
    private fun requestLoginByCode(phone: String, code: String) {
        // Logs in with phone and SMS code. On success it stores the session just like the password
        // login does.
        AppUtil.hideInput(this@LoginRegisterActivity)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().loginByCode(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@LoginRegisterActivity) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        // With null data only the loading state is cleared: nothing is stored and
                        // the screen stays. With data, the login info is saved, UpdateEvent is
                        // posted, and then the main screen opens or, when isToMain is false, this
                        // screen finishes.
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            if (isToMain)
                                MainActivity.newInstance(mContext)
                            else
                                finish()
                        }
                    }
                })
        )
    }

    /**
     * 密码登录
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        // Password login. It is called from login only after the phone, password length and
        // agreement checks pass.
        AppUtil.hideInput(this@LoginRegisterActivity)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().loginByPwdPhone(phone, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@LoginRegisterActivity) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            if (isToMain)
                                MainActivity.newInstance(mContext)
                            else
                                finish()
                        }
                    }
                })
        )
    }

    /**
     * 注册
     */
    private fun requestRegister(phone: String, code: String, pwd: String) {
        // Registers with phone, SMS code and password. A successful response is handled as a
        // login: the returned info is stored and the user moves on without a separate login.
        AppUtil.hideInput(this@LoginRegisterActivity)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().register(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@LoginRegisterActivity) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            if (isToMain)
                                MainActivity.newInstance(mContext)
                            else
                                finish()
                        }
                    }
                })
        )
    }

    /**
     * 忘记密码
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        // Sends phone, code and new password to forgetPwd and treats the returned info as a fresh
        // login, with the same storing and navigation as the other requests.
        AppUtil.hideInput(this@LoginRegisterActivity)
        setLoading(true)
        mContext.addSub().add(HttpClient.create().forgetPwd(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this@LoginRegisterActivity) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        setLoading(false)
                        t.data?.let {
                            LoginUtil.setLoginInfo(mContext, it)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            if (isToMain)
                                MainActivity.newInstance(mContext)
                            else
                                finish()
                        }
                    }
                })
        )
    }

}
