/*
 * Drives a phone-number screen whose form and behaviour depend on flags passed in at launch:
 * binding a number with an SMS code, plus layouts for password login, registration and password
 * change. newInstance packs the flags into the Intent, and onCreate reads them back into fields
 * before initView shapes the form and wires its listeners. Tapping the code button opens a
 * HuakuaiDialogFragment; confirming it calls requestGetCode, and on success a Timer ticks once a
 * second into mHandler, which runs initTime on the main thread to count down. The login button
 * checks the fields in a fixed order and, in bind mode, calls requestBindPhone, which stores the
 * login result and then opens the main screen or finishes.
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
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver

import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.BaseView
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

import kotlinx.android.synthetic.main.activity_bind_phone.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

/**
 * Mode fields are written only in onCreate from Intent extras and read by initView and the click
 * handlers; the countdown fields timer, timerTask, time and mHandler are shared between next,
 * initTime and onDestroy.
 */
class BindPhoneActivity : AppBaseActivity() {

    /**
     * Shown in biaoti_text; the title "忘记密码" also picks the submit label in password-change mode.
     */
    private var title: String = ""
    /**
     * Sent with the phone number to sendCode, so the server can tell which flow the code is for.
     */
    private var type: Int = 1
    /**
     * Passed unchanged to bindPhone.
     */
    private var bindType = 0
    private var isLoginByPwd = false    //用户密码、验证码登录
    private var isShowXieyi = false
    private var isRegister = false  //是否注册
    private var isUpdatePwd = false //是否修改密码
    private lateinit var timerTask: TimerTask
    /**
     * On a successful request, true opens MainActivity; false posts PhoneCodeActivity.FinishEvent
     * and finishes this screen.
     */
    private var isToMain: Boolean = false
    /**
     * When the launch sets it, onCreate shows a re-login toast.
     */
    private var isToken: Boolean = false
    /**
     * When true, onCreate calls AppManager.finishAllActivity before super.onCreate runs.
     */
    private var isFinishAll: Boolean = false
    /**
     * A non-empty value is shown once in an AppTipDialogFragment when the screen is created.
     */
    private var tipMessage: String = ""

    //倒计时
    private var timer = Timer()

    companion object {

        // Every parameter has a default, so callers name only what differs; here isToMain defaults
        // to true although the field starts false. The title extra is always written, which
        // onCreate depends on when it assigns getStringExtra to a non-null String.
        fun newInstance(mContext: Context, bindType:Int = 0,type: Int = 1, title: String = "绑定手机号", isShowXieyi:Boolean = false,
                        isLoginByPwd: Boolean = false, isRegister: Boolean = false,isUpdatePwd: Boolean = false,
                        isToMain: Boolean = true, isFinishAll: Boolean = false, isToken: Boolean = false,tipMessage:String=""
        ) =
                mContext.startActivity(Intent(mContext, BindPhoneActivity::class.java)
                        .putExtra("title", title)
                        .putExtra("type", type)
                        .putExtra("isLoginByPwd", isLoginByPwd)
                        .putExtra("isRegister", isRegister)
                        .putExtra("isUpdatePwd", isUpdatePwd)
                        .putExtra("isFinishAll", isFinishAll)
                        .putExtra("bindType", bindType)
                        .putExtra("isShowXieyi", isShowXieyi)
                        .putExtra("isToken", isToken)
                        .putExtra("tipMessage", tipMessage)
                        .putExtra("isToMain", isToMain)
                )

    }

    /**
     * Created while the activity is constructed, so it posts to the main thread; TimerTask.run is
     * on the Timer's own thread, so ticks come through here to reach initTime, which changes
     * views.
     */
    private val mHandler: Handler = object : Handler() {

        override fun handleMessage(msg: Message) {
            initTime()
        }
    }

    /**
     * Seconds left in the countdown. initTime decrements it before showing it, so the first tick
     * shows 59, and it goes back to 60 only when it reaches 0.
     */
    private var time = 60 //倒计时、秒
    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    /**
     * Extras are read before super.onCreate, so the fields hold the launch values by the time
     * initView runs. Missing extras leave the field defaults in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        title = intent.getStringExtra("title")
        type = intent.getIntExtra("type", type)
        bindType = intent.getIntExtra("bindType", bindType)
        isLoginByPwd = intent.getBooleanExtra("isLoginByPwd", isLoginByPwd)
        isShowXieyi = intent.getBooleanExtra("isShowXieyi", isShowXieyi)
        isRegister = intent.getBooleanExtra("isRegister", isRegister)
        isUpdatePwd = intent.getBooleanExtra("isUpdatePwd", isUpdatePwd)
        isToMain = intent.getBooleanExtra("isToMain", isToMain)
        // isFinishAll stays false unless the extra is present.
        if (intent.hasExtra("isFinishAll")) {
            isFinishAll = intent.getBooleanExtra("isFinishAll", false)
        }
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        tipMessage = intent.getStringExtra("tipMessage") ?: ""
        // Everything below needs the layout and fragment manager that the base class sets up in
        // its onCreate.
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", false)
        }
        if (isToken)
            getMContext().showToast("登录失效，请重新登录")
        // The dialog is shown only for a non-empty message; the null case was already turned into
        // "" above.
        if(tipMessage.length>0){
            AppTipDialogFragment.newInstance(tipMessage, true, false).let {
                it.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
        }
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The listener removes itself on its first call, so each onResume hides the agreement row
        // and opens the keyboard once, after layout has run. The 100 ms delay lets the field
        // settle before showSoft.
        phone_edit.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                phone_edit.viewTreeObserver.removeOnGlobalLayoutListener(this)
                phone_edit.postDelayed(object : Runnable {
                    override fun run() {
                        //Keyboard shows immediately after the execution
                        xieyi_layout.visibility = View.GONE
                        showSoft(phone_edit)
                    }
                }, 100L)
            }
        })

    }

    /**
     * Switches only between VISIBLE and INVISIBLE, so a row that is GONE stays GONE. For example,
     * after phone_edit is touched (GONE), closing the keyboard does not bring the row back.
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

    override fun initView() {
        // Registers xieyi_layout with the base class's keyboard listener, which calls
        // showKeyBoard.
        addOnSoftKeyBoardVisibleListener(xieyi_layout)
        getImmersionBar().transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).init()
        // Pushes back_layout_tip down by the status bar height, because the bar is transparent and
        // the layout is drawn under it; on API levels below KITKAT the offset is 0.
        val statusBarHeight = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) AppUtil.getStatusBar(getMContext()) else 0
        viewSetLayoutParamsMarginLinear(back_layout_tip, 0, statusBarHeight, 0, 0)
        if (isShowXieyi) {
            xieyi_layout.visibility = View.VISIBLE
        } else {
            xieyi_layout.visibility = View.GONE
        }
        weixin_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick())
                weixinLogin()
        }
        biaoti_text.text = title
        // These three flag blocks run in order and each only adds changes, so when several flags
        // are set the later block wins for the login label and for xieyi_layout.
        if (isRegister) {
            pwd_edit_layout.visibility = View.VISIBLE
            login.text = "注册"
        }
        // Password login hides the code field, its countdown button and its divider, so the login
        // check skips the code.
        if (isLoginByPwd) {
            pwd_edit_layout.visibility = View.VISIBLE
            code_time_text.visibility = View.GONE
            code_edit.visibility = View.GONE
            code_view_line.visibility = View.GONE
            forget_pwd_text.visibility = View.VISIBLE
        }
        if (isUpdatePwd) {
            xieyi_layout.visibility = View.GONE
            pwd_edit_layout.visibility = View.VISIBLE
            pwd_edit_layout2.visibility = View.VISIBLE
            // The same mode covers both "forgot" and "change" password; only the label differs.
            login.text = if (title == "忘记密码") "找回密码" else "修改密码"
        }
        forget_pwd_text.setOnClickListener {
            if (!isFastClick())
                PhoneCodeActivity.newInstance(getMContext(), 2, "忘记密码", false, isUpdatePwd = true)
        }
        // Each field's touch handler hides the agreement row on ACTION_DOWN and returns false, so
        // the EditText still gets the event and takes focus.
        phone_edit.setOnTouchListener({ v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                xieyi_layout.visibility = View.GONE
            }
            false
        })

        code_edit.setOnTouchListener({ v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                xieyi_layout.visibility = View.GONE
            }
            false
        })
        pwd_edit.setOnTouchListener({ v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                xieyi_layout.visibility = View.GONE
            }
            false
        })
        // Toggles plain and masked text. Setting a transformation method resets the cursor, so
        // setSelection puts it back at the end.
        pwd_eye.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye.isSelected = !pwd_eye.isSelected
                val text = pwd_edit.text.toString()
                if (pwd_eye.isSelected) {
                    pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit.setSelection(text.length)
                } else {
                    pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit.setSelection(text.length)
                }
            }
        }
        pwd_eye2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye2.isSelected = !pwd_eye2.isSelected
                val text = pwd_edit2.text.toString()
                if (pwd_eye2.isSelected) {
                    pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit2.setSelection(text.length)
                } else {
                    pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit2.setSelection(text.length)
                }
            }
        }

        yonghuxieyi.setOnClickListener {
            if (!isFastClick())
                XieyiActivity.newInstance(getMContext(), 0, "用户服务协议")
        }
        yinsizhengce.setOnClickListener {
            if (!isFastClick())
                XieyiActivity.newInstance(getMContext(), 1, "隐私协议")
        }
        // Checks run in this order and stop at the first failure with a toast: phone format, then
        // a non-empty code unless in password login or the code field is hidden, then a password
        // of at least 6 characters in password, register or change mode, then a matching
        // confirmation in change mode.
        login.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号")
                } else {
                    var code = ""
                    if(!isLoginByPwd) {
                        code = code_edit.text.toString()
                        if (code_edit.visibility == View.VISIBLE && TextUtils.isEmpty(code)) {
                            showToast("验证码不能为空")
                            return@setOnClickListener
                        }
                    }
                    var pwd = ""
                    // pwd is "" when none of these flags is set, which is the case where the bind
                    // request below is sent.
                    if (isLoginByPwd || isRegister || isUpdatePwd) {
                        pwd = pwd_edit.text.toString()
                        if (pwd.length == 0) {
                            showToast("密码不能为空")
                            return@setOnClickListener
                        } else if (pwd.length < 6) {
                            getMContext().showToast("密码不能少于6位")
                            return@setOnClickListener
                        }
                    }
                    // The confirmation is checked only while pwd_edit_layout2 is visible, which
                    // initView sets in this mode.
                    if (isUpdatePwd) {
                        val pwd2 = pwd_edit2.text.toString()
                        if (pwd_edit_layout2.visibility == View.VISIBLE && pwd2.length == 0) {
                            showToast("确认密码不能为空")
                            return@setOnClickListener
                        } else if (pwd_edit_layout2.visibility == View.VISIBLE && pwd2 != pwd) {
                            getMContext().showToast("两次密码不一致")
                            return@setOnClickListener
                        }

                    }
                    AppUtil.hideInput(this)
                    // Only the plain bind mode, with all three flags false, sends a request here;
                    // it uses the phone and the code read above.
                    if (!isLoginByPwd && !isRegister && !isUpdatePwd) {
                        requestBindPhone(phone, code)
                    }
                }
            }
        }
        // The length filter caps the password at 20 characters, so with the 6-character minimum
        // above, a valid password is 6 to 20 characters; AppUtil.getInputFilterPwd applies its own
        // filter as well.
        pwd_edit.filters = arrayOf(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        // The phone number is checked before the dialog opens, so requestGetCode is only reached
        // with a number that passed StringUtil.isPhoneNo.
        code_time_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号")
                } else {
                    AppUtil.hideInput(this)
                    HuakuaiDialogFragment.newInstance().let {
                        it.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {
                                // The button is disabled before the request so it cannot be tapped
                                // twice; the error callback or the end of the countdown enables it
                                // again.
                                code_time_text.isEnabled = false
                                //获取验证码
                                requestGetCode(phone)
                            }
                        })
                        it.show(supportFragmentManager, HuakuaiDialogFragment::class.java.name)
                    }
                }
            }
        }
        initData()
    }

    private fun initData() {

    }


    /**
     * Cancelling the timer stops new ticks, and clearing mHandler drops ticks already queued, so
     * initTime does not touch views after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Runs once a second on the main thread. With time at 2, one tick shows "1秒"; the next brings
     * it to 0, stops the timer, resets time to 60 and enables "重新获取".
     */
    private fun initTime() {
        //使用timer定时器来控制
        --time
        if (time == 0) {
            timer.cancel()
            time = 60
            code_time_text.isEnabled = true
            code_time_text.text = "重新获取"
        } else {
            code_time_text.isEnabled = false
            code_time_text.text = time.toString() + "秒"
        }

    }

    //获取code
    fun requestGetCode(phone: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Results are observed on the main thread so the callbacks can change views directly; the
        // subscription is added to the context's addSub() collection.
        getMContext().addSub().add(HttpClient.create().sendCode(phone, type).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(getMContext(), this as BaseView) {
            override fun next(t: BaseResponse<String>) {
                next()
            }

            // Only the button is restored here; the countdown is not started, so the user can ask
            // for a code again at once.
            override fun error(errorInfo: String?) {
                super.error(errorInfo)
                code_time_text.isEnabled = true
            }
        }))
    }

    /**
     * Runs after a code has been sent; it turns off loading, confirms with a toast and starts the
     * countdown.
     */
    private fun next() {
        setLoading(false)
        getMContext().showToast("验证码已发送")
        // A cancelled java.util.Timer cannot take new tasks, and initTime cancels it when the
        // countdown ends, so a fresh Timer is made every time.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                //使用Handler发送消息
                mHandler.sendEmptyMessage(0)

            }
        }
        // No initial delay and a 1000 ms period: the first tick comes at once, so the label
        // changes to "59秒" straight away.
        timer.schedule(timerTask, 0, 1000)
    }

    //绑定手机号
    private fun requestBindPhone(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Observed on the main thread; the HttpObserver gets this activity as its BaseView.
        getMContext().addSub().add(HttpClient.create().bindPhone(phone, code, bindType).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(getMContext(), this as BaseView) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                // If the response has no data, only the loading state is turned off and the screen
                // stays open.
                t.data?.let {
                    LoginUtil.setLoginInfo(getMContext(), it)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                    // Done after the login info is saved and UpdateEvent is posted, so listeners
                    // see the new user before this screen navigates away.
                    if (isToMain) {
                        MainActivity.newInstance(getMContext())
                    } else {
                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                        finish()
                    }
                }
            }
        }))
    }

    //通过验证码登录
    private fun requestLoginByCode(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Same success path as requestBindPhone, using loginByCode with the phone and code.
        getMContext().addSub().add(HttpClient.create().loginByCode(phone, code).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(getMContext(), this as BaseView) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                t.data?.let {
                    LoginUtil.setLoginInfo(getMContext(), it)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                    if (isToMain) {
                        MainActivity.newInstance(getMContext())
                    } else {
                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                        finish()
                    }
                }
            }
        }))
    }


    //通过密码登录
    private fun requestLoginByPwd(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Same success path as requestBindPhone, using loginByPwdPhone with the phone and
        // password.
        getMContext().addSub().add(HttpClient.create().loginByPwdPhone(phone, pwd).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(getMContext(), this as BaseView) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                t.data?.let {
                    LoginUtil.setLoginInfo(getMContext(), it)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                    if (isToMain) {
                        MainActivity.newInstance(getMContext())
                    } else {
                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                        finish()
                    }
                }
            }
        }))
    }

    private fun requestRegister(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Same success path as requestBindPhone, using register with the phone, code and password.
        getMContext().addSub().add(HttpClient.create().register(phone, code, pwd).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(getMContext(), this as BaseView) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                t.data?.let {
                    LoginUtil.setLoginInfo(getMContext(), it)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                    if (isToMain) {
                        MainActivity.newInstance(getMContext())
                    } else {
                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                        finish()
                    }
                }
            }
        }))
    }

    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Calls forgetPwd with the phone, code and new password, then follows the same success
        // path as requestBindPhone.
        getMContext().addSub().add(HttpClient.create().forgetPwd(phone, code, pwd).observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<LoginInfoBean>(getMContext(), this as BaseView) {
            override fun next(t: BaseResponse<LoginInfoBean>) {
                setLoading(false)
                t.data?.let {
                    LoginUtil.setLoginInfo(getMContext(), it)
                    EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                    if (isToMain) {
                        MainActivity.newInstance(getMContext())
                    } else {
                        EventBus.getDefault().post(PhoneCodeActivity.FinishEvent())
                        finish()
                    }
                }
            }
        }))
    }
}
