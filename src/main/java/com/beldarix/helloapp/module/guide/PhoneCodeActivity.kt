/*
 * Drives a phone-number screen that runs one of four account flows: code login (the default),
 * password login, registration or password reset. The flow is chosen by boolean extras that
 * newInstance puts on the Intent, and onCreate reads them back before initView shows or hides
 * fields. The login button validates the phone, code and password fields in order and requires the
 * agreement checkbox to be selected, then calls exactly one request method. Each of those requests
 * stores the returned LoginInfoBean, posts an UpdateEvent and either opens MainActivity or
 * finishes. Asking for a code goes through a slide-verification dialog; on success a Timer ticks
 * once a second into mHandler, which counts code_time_text down from 60 on the main thread.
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

import kotlinx.android.synthetic.main.activity_phone_code.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class PhoneCodeActivity : AppBaseActivity() {

    companion object {

        /**
         * Starts the screen with every option as an Intent extra; the defaults give a code-login
         * screen with the agreement row shown. type is forwarded unchanged to sendCode, and the
         * title extra is always supplied, which onCreate needs before it reads the flow flags.
         */
        fun newInstance(mContext: Context, type: Int = 3, title: String = "欢迎登录", isShowXieyi: Boolean = true,
                        isLoginByPwd: Boolean = false, isRegister: Boolean = false, isUpdatePwd: Boolean = false, isToMain:Boolean = false,isFinishAll: Boolean = false, isToken: Boolean = false, tipMessage: String = "") {
            mContext.startActivity(Intent(mContext, PhoneCodeActivity::class.java)
                    .putExtra("title", title)
                    .putExtra("type", type)
                    .putExtra("isLoginByPwd", isLoginByPwd)
                    .putExtra("isRegister", isRegister)
                    .putExtra("isUpdatePwd", isUpdatePwd)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("isShowXieyi", isShowXieyi)
                    .putExtra("isToken", isToken)
                    .putExtra("tipMessage", tipMessage)
                    .putExtra("isToMain", isToMain))
        }
    }

    /**
     * These mirror the Intent extras and keep these defaults when an extra is absent.
     */
    private var title: String = ""
    private var type: Int = 3
    private var isFinishAll: Boolean = false
    private var isLoginByPwd: Boolean = false
    private var isRegister: Boolean = false
    private var isUpdatePwd: Boolean = false
    private var isShowXieyi: Boolean = false
    private var isToken: Boolean = false
    private var tipMessage: String = ""
    private var isToMain: Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.activity_phone_code
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // The flow flags are read only when a title extra exists. Without it the screen stays in
        // code-login mode with type 3 and the agreement row hidden, since isShowXieyi defaults to
        // false here, unlike in newInstance.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title")
            type = intent.getIntExtra("type", type)
            isLoginByPwd = intent.getBooleanExtra("isLoginByPwd", isLoginByPwd)
            isShowXieyi = intent.getBooleanExtra("isShowXieyi", isShowXieyi)
            isRegister = intent.getBooleanExtra("isRegister", isRegister)
            isUpdatePwd = intent.getBooleanExtra("isUpdatePwd", isUpdatePwd)
            isToMain = intent.getBooleanExtra("isToMain",isToMain)
        }
        // This runs before super.onCreate, so AppManager is asked to finish all activities before
        // the base class sets this one up.
        if (intent.hasExtra("isFinishAll")) {
            isFinishAll = intent.getBooleanExtra("isFinishAll", false)
        }
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        // A missing tipMessage extra becomes an empty string, which suppresses the tip dialog
        // below.
        tipMessage=intent.getStringExtra("tipMessage") ?: ""
        super.onCreate(savedInstanceState)

        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", false)
        }
        // A true isToken only shows a session-expired toast; it does not change which flow runs.
        if (isToken) {
            mContext.showToast("登录失效，请重新登录")
        }

        if (tipMessage.isNotEmpty()){
            val dialogFragment = AppTipDialogFragment.newInstance(tipMessage, true, false)
            dialogFragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        // initView is called here, after all extras are read, so its visibility decisions see the
        // final flag values.
        initView()
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Hides the agreement row while the soft keyboard is up and restores it afterwards. Only
     * VISIBLE and INVISIBLE are swapped, so a row that initView set to GONE stays GONE.
     */
    override fun showKeyBoard(isShow: Boolean, height: Int) {
        super.showKeyBoard(isShow, height)
        LogUtil.show("showKeyBoard====isShow:$isShow=====height:$height", "location")
        if (isShow) {
            if (xieyi_layout.visibility == View.VISIBLE) {
                xieyi_layout.visibility = View.INVISIBLE
            }
        } else {
            if (xieyi_layout.visibility == View.INVISIBLE) {
                xieyi_layout.visibility = View.VISIBLE
            }
        }
    }

    class FinishEvent

    /**
     * When a FinishEvent is delivered to this subscriber, the screen closes on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FinishEvent) {
        finish()
    }

    override fun initView() {
        // The listener registered on xieyi_layout is what drives showKeyBoard above.
        addOnSoftKeyBoardVisibleListener(xieyi_layout)
        immersionBar.transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(false).init()
        // The status bar is made transparent and the layout does not fit system windows, so
        // back_layout_tip is pushed down by the status bar height. On versions before KitKat the
        // offset is 0.
        val statusHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        back_layout_tip.viewSetLayoutParamsMarginLinear(0, statusHeight, 0, 0)

        if (isShowXieyi) {
            xieyi_layout.visibility = View.VISIBLE
        } else {
            xieyi_layout.visibility = View.GONE
        }
        weixin_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                weixinLogin()
            }

        }
        title_tip_text.text = title
        // The mode blocks are not exclusive: each flag that is set adjusts views in turn, so a
        // later block wins on conflicts. For example, isUpdatePwd hides the agreement row even
        // when isShowXieyi showed it.
        if (isRegister) {
            pwd_edit_layout.visibility = View.VISIBLE
            login.text = "注册"
        }
        // Password login hides the code field, its divider and the countdown button, and offers
        // the forgot-password link instead.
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
            // The label compares against the exact title that the forgot-password link below
            // passes in.
            login.text = if (title == "忘记密码") "找回密码" else "修改密码"
        }
        forget_pwd_text.setOnClickListener {
            if (!this.isFastClick()) {
                // Opens another instance of this screen in reset mode, with type 2 and no
                // agreement row; the current screen stays open underneath.
                newInstance(mContext, 2, "忘记密码", false, isUpdatePwd = true)
            }
        }
        // A selected eye means plain text. After the transformation is switched, setSelection
        // keeps the cursor at the end of the current text.
        pwd_eye.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye.isSelected = !pwd_eye.isSelected
                val pwd = pwd_edit.text.toString()
                if (pwd_eye.isSelected) {
                    pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit.setSelection(pwd.length)

                } else {

                    pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit.setSelection(pwd.length)
                }
            }

        }
        // The same toggle as above, applied to the confirmation field.
        pwd_eye2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye2.isSelected = !pwd_eye2.isSelected
                val pwd = pwd_edit2.text.toString()
                if (pwd_eye2.isSelected) {
                    pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit2.setSelection(pwd.length)

                } else {

                    pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit2.setSelection(pwd.length)
                }
            }

        }
        // XieyiActivity receives 0 for the service agreement and 1 for the privacy policy.
        yonghuxieyi.setOnClickListener {
            if (!this.isFastClick()) {

                XieyiActivity.newInstance(mContext, 0, "用户服务协议")
            }
        }
        yinsizhengce.setOnClickListener {
            if (!this.isFastClick()) {
                XieyiActivity.newInstance(mContext, 1, "隐私协议")
            }
        }
        // Checks run in order, and the first failure shows a toast and stops. The order is phone
        // format, then code (skipped in password login), then password, then the confirmation
        // match (reset mode only), then the agreement checkbox.
        login.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                // In password login the code stays empty, and requestLoginByPwd does not take it.
                var code = ""
                if (!isLoginByPwd) {
                    code = code_edit.text.toString()
                    if (TextUtils.isEmpty(code)) {
                        showToast("验证码不能为空")
                        return@setOnClickListener
                    }
                }
                var pwd = ""
                // A password is required in password login, registration and reset; plain code
                // login sends none.
                if (isLoginByPwd || isRegister || isUpdatePwd) {

                    pwd = pwd_edit.text.toString()
                    if (pwd.isEmpty()) {
                        showToast("密码不能为空")
                        return@setOnClickListener
                    }
                    // A 5-character password such as "12345" is rejected here. With the
                    // 20-character filter on pwd_edit, accepted lengths run from 6 to 20.
                    if (pwd.length < 6) {
                        mContext.showToast("密码不能少于6位")
                        return@setOnClickListener
                    }
                }
                if (isUpdatePwd) {
                    val pwd2 = pwd_edit2.text.toString()

                    // In reset mode initView makes pwd_edit_layout2 visible, so both checks apply
                    // there.
                    if (pwd_edit_layout2.visibility == View.VISIBLE && pwd2.isEmpty()) {
                        showToast("确认密码不能为空")
                        return@setOnClickListener
                    }
                    if (pwd_edit_layout2.visibility == View.VISIBLE && pwd2 != pwd) {
                        mContext.showToast("两次密码不一致")
                        return@setOnClickListener
                    }
                }
                // The keyboard is hidden before the agreement check, so it closes even when that
                // check fails.
                AppUtil.hideInput(this)
                if (!agree_img.isSelected) {
                    mContext.showToast("请阅读服务协议和隐私协议")
                    return@setOnClickListener
                }
                // Password login is tested first, so it wins if several flags are set, then
                // registration, then reset. With no flag set, the default is code login.
                if (isLoginByPwd) {
                    requestLoginByPwd(phone, pwd)
                } else if (isRegister) {
                    requestRegister(phone, code, pwd)
                } else if (isUpdatePwd) {
                    requestUpdatePwd(phone, code, pwd)
                } else {
                    requestLoginByCode(phone, code)
                }

            }
        }
        // Limits pwd_edit to AppUtil's password filter and to at most 20 characters.
        pwd_edit.filters = arrayOf<InputFilter>(AppUtil.getInputFilterPwd(), InputFilter.LengthFilter(20))
        //获取验证码
        code_time_text.setOnClickListener {
            // The phone is validated before the slide dialog opens. Only the dialog's confirm
            // callback sends the request, and it disables the button first so repeated taps cannot
            // ask again until the countdown ends or the request fails.
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号")
                    return@setOnClickListener
                }
                AppUtil.hideInput(this)
                val huakuaiDialogFragment = HuakuaiDialogFragment.newInstance()
                huakuaiDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        code_time_text.isEnabled = false
                        //发送验证码
                        requestGetCode(phone)
                    }
                })
                huakuaiDialogFragment.show(supportFragmentManager, HuakuaiDialogFragment::class.java.name)


            }
        }
        // The agreement starts selected, and tapping anywhere in agree_layout toggles it.
        agree_img.isSelected = true
        agree_layout.setOnClickListener {

            agree_img.isSelected = !agree_img.isSelected

        }
        initData()
    }

    private fun initData() {
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so next() replaces it for each send.
     * onDestroy cancels it and clears mHandler so no pending tick touches the views afterwards.
     */
    private var timer: Timer = Timer()
    private lateinit var timerTask: TimerTask
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The Timer thread cannot touch views, so each tick only posts an empty message. Because this
     * Handler is built while the activity is constructed, handleMessage runs initTime on the main
     * thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            //倒计时
            initTime()

        }
    }
    /**
     * Seconds left in the countdown; it is decremented before it is displayed.
     */
    private var time = 60
    /**
     * The first tick fires with no delay, so the button reads "59秒" at once, then counts 58 down
     * to 1 one second apart. The sixtieth tick brings time to 0, cancels the timer, resets time to
     * 60 and re-enables the button with the retry text.
     */
    private fun initTime() {
        time--
        if (time == 0) {
            timer.cancel()
            //释放
            //设置文字
            time = 60
            code_time_text.isEnabled = true
            code_time_text.text = "重新获取"
        } else {
            code_time_text.isEnabled = false
            code_time_text.text = "${time}秒"
        }
    }

    /**
     * 获取验证码
     */
    internal fun requestGetCode(phone: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Sends the phone with this screen's type. Success goes to next(), which starts the
        // countdown. On error the base handling runs and the button is enabled again so the user
        // can retry.
        mContext.addSub().add(HttpClient.create().sendCode(phone, type).observeOn(
                AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<String>(mContext, this) {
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
        mContext.showToast("验证码已发送")
        // Any running countdown is cancelled and a fresh Timer is built before scheduling, so two
        // tickers never run at once.
        timer.cancel()
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                mHandler.sendEmptyMessage(0)
            }
        }
        // The delay is 0 and the period is 1000 ms, giving one tick per second starting
        // immediately.
        timer.schedule(timerTask, 0, 1000)
    }

    /**
     * 验证码登录
     */
    private fun requestLoginByCode(phone: String, code: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // On success with data, the login is stored through LoginUtil, UpdateEvent is posted, and
        // then MainActivity opens when isToMain is set; otherwise this screen finishes. With null
        // data the loading state ends and the screen stays as it is. When MainActivity opens, this
        // screen is not finished.
        mContext.addSub()
                .add(
                        HttpClient.create().loginByCode(phone, code)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<LoginInfoBean>) {
                                        setLoading(false)
                                        t.data?.let {
                                            LoginUtil.setLoginInfo(mContext, it)
                                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                            if(isToMain){
                                                MainActivity.newInstance(mContext)
                                            }else{
                                                finish()
                                            }
                                        }

                                    }

                                }
                                )
                )
    }

    /**
     * 密码登录
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // The same success handling as code login, but authenticated with phone and password only.
        mContext.addSub()
                .add(
                        HttpClient.create().loginByPwdPhone(phone, pwd)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<LoginInfoBean>) {
                                        setLoading(false)
                                        t.data?.let {
                                            LoginUtil.setLoginInfo(mContext, it)
                                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                            if(isToMain){
                                                MainActivity.newInstance(mContext)
                                            }else{
                                                finish()
                                            }
                                        }

                                    }

                                }
                                )
                )
    }

    /**
     * 注册
     */
    private fun requestRegister(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // Registration sends the code and password together and treats the returned data as a
        // login, with the same storage, event and navigation as the login requests.
        mContext.addSub()
                .add(
                        HttpClient.create().register(phone, code, pwd)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<LoginInfoBean>) {
                                        setLoading(false)
                                        t.data?.let {
                                            LoginUtil.setLoginInfo(mContext, it)
                                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                            if(isToMain){
                                                MainActivity.newInstance(mContext)
                                            }else{
                                                finish()
                                            }
                                        }

                                    }

                                }
                                )
                )
    }

    /**
     * 重置密码
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        setLoading(true)
        // A reset also returns login data, so a successful reset signs the user in and then
        // navigates like the login requests.
        mContext.addSub()
                .add(
                        HttpClient.create().forgetPwd(phone, code, pwd)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                                    override fun next(t: BaseResponse<LoginInfoBean>) {
                                        setLoading(false)
                                        t.data?.let {
                                            LoginUtil.setLoginInfo(mContext, it)
                                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                                            if(isToMain){
                                                MainActivity.newInstance(mContext)
                                            }else{
                                                finish()
                                            }
                                        }

                                    }

                                }
                                )
                )
    }

}
