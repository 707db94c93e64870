/*
 * A sign-up style screen that collects a name, a phone number and a six-digit payment password,
 * and requests an SMS code behind a slider check. Callers start it through newInstance, whose
 * extras onCreate reads before building views in initView. The code countdown is shared between a
 * background Timer, which only posts empty messages, and mHandler, which runs initTime on the main
 * thread to update code_time_text. Network calls go through HttpClient observers that switch to
 * the main thread, toggle the loading state and then either open MainActivity or finish.
 */
package com.beldarix.helloapp.module.guide

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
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

import kotlinx.android.synthetic.main.activity_base_info.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class BaseInfoActivity : AppBaseActivity() {


    companion object {
        /**
         * Always puts all five extras, so onCreate's hasExtra checks pass when the screen is
         * opened this way; type 3 is the default passed to sendCode.
         */
        fun newInstance(
            mContext: Context,
            type: Int = 3,
            isToMain: Boolean = false,
            isFinishAll: Boolean = false,
            isToken: Boolean = false,
            tipMessage: String = ""
        ) {
            mContext.startActivity(
                Intent(mContext, BaseInfoActivity::class.java)
                    .putExtra("type", type)
                    .putExtra("isFinishAll", isFinishAll)
                    .putExtra("isToken", isToken)
                    .putExtra("tipMessage", tipMessage)
                    .putExtra("isToMain", isToMain)
            )
        }

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_base_info
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }


    /**
     * These flags come only from the launching Intent and are not restored from
     * savedInstanceState.
     */
    private var isFinishAll = false
    private var isToMain = false
    private var isToken = false
    private var isUpdatePwd = false
    private var type = 3
    private var tipMessage = ""
    /**
     * Assigned only in next(), so it is never read before a code has been sent.
     */
    private lateinit var timerTask: TimerTask
    private var timer: Timer = Timer()
    /**
     * Created with the no-argument Handler constructor during construction on the main thread, so
     * it is bound to the main looper. This lets the background Timer post ticks that can safely
     * change views.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    /**
     * Countdown seconds; it starts at 60 and is set back to 60 when it reaches zero.
     */
    private var time = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        // type and isToMain are read only when the isFinishAll extra exists, so an Intent built
        // elsewhere without it keeps the defaults of 3 and false.
        if (intent.hasExtra("isFinishAll")) {
            type = intent.getIntExtra("type", type)
            isToMain = intent.getBooleanExtra("isToMain", isToMain)
            isFinishAll = intent.getBooleanExtra("isFinishAll", false)
        }
        // Finishes every activity tracked by AppManager before super.onCreate runs for this one.
        if (isFinishAll) {
            AppManager.finishAllActivity()
        }
        tipMessage = intent.getStringExtra("tipMessage") ?: ""
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("isToken")) {
            isToken = intent.getBooleanExtra("isToken", false)
        }

        // The toast and the optional tip dialog are shown after super.onCreate, once the fragment
        // manager can accept the dialog.
        if (isToken) {
            showToast(mContext, "登录失效，请重新登录")
        }
        if (tipMessage.isNotEmpty()) {
            val dialog = AppTipDialogFragment.newInstance(tipMessage, true, false)
            dialog.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
        initView()
    }

    class FinishEvent

    override fun onResume() {
        super.onResume()

    }

    /**
     * Uses INVISIBLE rather than GONE, so the agreement row keeps its space while the keyboard is
     * open. It only switches between VISIBLE and INVISIBLE, and leaves the row alone if it is
     * GONE.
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


    /**
     * Finishes this screen when a FinishEvent is posted to the default EventBus, delivered on the
     * main thread, provided this instance is registered with the bus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: FinishEvent) {
        finish()
    }

    override fun initView() {
        addOnSoftKeyBoardVisibleListener(xieyi_layout)
        immersionBar
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .init()
        // Status bar height becomes a top margin because the bar is made transparent and the
        // window no longer fits system windows; below KitKat the margin is 0.
        val height = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            AppUtil.getStatusBar(mContext)
        else 0
        back_layout_tip.viewSetLayoutParamsMarginLinear(0, height, 0, 0)
        weixin_imgbtn.setOnClickListener {
            if (!FastClickUtil.isFastClick())
                weixinLogin()
        }
        pwd_eye.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                // Selected means the password is shown as plain text. Swapping the transformation
                // method moves the cursor, so setSelection puts it back at the end.
                pwd_eye.isSelected = !pwd_eye.isSelected
                val s = pwd_edit.text.toString()
                if (pwd_eye.isSelected) {
                    pwd_edit.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit.setSelection(s.length)
                } else {
                    pwd_edit.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit.setSelection(s.length)
                }
            }
        }
        pwd_eye2.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                pwd_eye2.isSelected = !pwd_eye2.isSelected
                val s = pwd_edit2.text.toString()
                if (pwd_eye2.isSelected) {
                    pwd_edit2.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    pwd_edit2.setSelection(s.length)
                } else {
                    pwd_edit2.transformationMethod = PasswordTransformationMethod.getInstance()
                    pwd_edit2.setSelection(s.length)
                }
            }
        }
        yonghuxieyi.setOnClickListener {
            if (!isFastClick())
                XieyiActivity.newInstance(mContext, 0, "用户服务协议")
        }
        yinsizhengce.setOnClickListener {
            if (!isFastClick())
                XieyiActivity.newInstance(mContext, 1, "隐私协议")
        }
        login.setOnClickListener {
            // Checks run in a fixed order, and the first failure shows a toast and stops. For
            // example, a five-character password such as "12345" passes the empty check but fails
            // the length check.
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (TextUtils.isEmpty(phone)) {
                    showToast(this, "请输入姓名")
                    return@setOnClickListener
                }
                val bindNumber = bind_number_edit.text.toString()
                if (TextUtils.isEmpty(bindNumber)) {
                    showToast(this, "请输入电话")
                    return@setOnClickListener
                }
                val pwd = pwd_edit.text.toString()
                if (pwd.isEmpty()) {
                    showToast(this, "请输入支付密码")
                    return@setOnClickListener
                }
                if (pwd.length != 6) {
                    showToast(mContext,"支付密码须为6位")
                    return@setOnClickListener
                }
                AppUtil.hideInput(this)
                // The agreement check comes after the keyboard is hidden, so the toast is not
                // covered.
                if (!agree_img.isSelected) {
                    showToast(mContext, "请阅读服务协议和隐私协议")
                    return@setOnClickListener
                }
                // Only the first field and the password are passed on; bindNumber is validated but
                // not used afterwards.
                requestLoginByPwd(phone, pwd)
            }
        }
        // Starts disabled; it is enabled when the countdown ends or a code request fails.
        code_time_text.isEnabled = false
        code_time_text.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                val phone = phone_edit.text.toString()
                if (!StringUtil.isPhoneNo(phone)) {
                    showToast(this, "请输入正确的手机号")
                    return@setOnClickListener
                }
                AppUtil.hideInput(this)
                // The code is requested only after the slider dialog is confirmed, and the button
                // is disabled first so a second request cannot start while one is pending.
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
        // The agreement is preselected; tapping anywhere on its row toggles it.
        agree_img.isSelected = true
        agree_layout.setOnClickListener {
            agree_img.isSelected = !agree_img.isSelected
        }
        initData()
    }

    private fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer and clearing queued messages keeps initTime from touching views after
        // the activity is destroyed.
        timer.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initTime() {
        // Each tick shows the remaining seconds. Starting from 60, the first tick shows "59秒", and
        // the sixtieth reaches 0, which stops the timer, resets to 60 and re-enables the button.
        time--
        when {
            time == 0 -> {
                timer.cancel()
                time = 60
                code_time_text.isEnabled = true
                code_time_text.text = "重新获取"
            }
            else -> {
                code_time_text.isEnabled = false
                code_time_text.text = time.toString() + "秒"
            }
        }
    }

    /**
     * 重新获取验证码
     */
    internal fun requestGetCode(phone: String) {
        // Loading turns on here and is turned off in next() on success; on error, the button is
        // re-enabled for another try.
        AppUtil.hideInput(this)
        this.setLoading(true)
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
                })
        )
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so a fresh Timer is made for each send.
     * The task fires at once, then every 1000 ms, and only posts a message, because TimerTask runs
     * off the main thread.
     */
    private fun next() {
        this.setLoading(false)
        showToast(mContext, "验证码已发送")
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
     * On success, the login info is stored and an UpdateEvent is posted before navigating. If the
     * response data is null, loading is turned off and the user stays on this screen.
     */
    private fun requestLoginByCode(phone: String, code: String) {
        AppUtil.hideInput(this)
        this.setLoading(true)
        mContext.addSub().add(
            HttpClient.create().loginByCode(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        this@BaseInfoActivity.setLoading(false)
                        val loginInfo = t.data
                        loginInfo?.let {
                            LoginUtil.setLoginInfo(mContext, loginInfo)
                            EventBus.getDefault().post(UpdateUserInfoActivity.UpdateEvent())
                            // isToMain decides whether to open MainActivity or just return to the
                            // previous screen.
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
     * Hides the keyboard and opens MainActivity directly, with no network request and without
     * using the phone or password.
     */
    private fun requestLoginByPwd(phone: String, pwd: String) {
        AppUtil.hideInput(this)
        MainActivity.newInstance(mContext)
    }

    /**
     * Behaves the same as requestLoginByPwd and ignores all three arguments.
     */
    private fun requestRegister(phone: String, code: String, pwd: String) {
        AppUtil.hideInput(this)
        MainActivity.newInstance(mContext)
    }

    /**
     * 修改
     */
    private fun requestUpdatePwd(phone: String, code: String, pwd: String) {
        // Sends phone, code and new password to forgetPwd. A successful response is handled like a
        // code login: the info is stored, an UpdateEvent is posted, and then the screen navigates.
        AppUtil.hideInput(this)
        this.setLoading(true)
        mContext.addSub().add(
            HttpClient.create().forgetPwd(phone, code, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<LoginInfoBean>(mContext, this) {
                    override fun next(t: BaseResponse<LoginInfoBean>) {
                        this@BaseInfoActivity.setLoading(false)
                        val loginInfo = t.data
                        loginInfo?.let {
                            LoginUtil.setLoginInfo(mContext, loginInfo)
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

}
