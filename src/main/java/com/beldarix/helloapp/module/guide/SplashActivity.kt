/*
 * Shows the launch screen with a countdown and then opens MainActivity or LoginRegisterActivity,
 * depending on isLoginOnly. onCreate first runs a chain of one-time dialogs, each gated and
 * cleared through a sharedPreferences flag, and ends in requestPermissions. initHandler loads a
 * cached splash image from preferences, wires the image and the tiaoguo label, and schedules the
 * first tick. The countdown state is the shared `time` field, which handler decrements once per
 * second through initTime until it reaches zero. Any path that leaves early clears handler so no
 * later tick navigates a second time.
 */
package com.beldarix.helloapp.module.guide

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.util.getFirstGongyueApp
import cn.beldarix.baseframe.util.getFirstResumeApp
import cn.beldarix.baseframe.util.getSplashSkipHtml
import cn.beldarix.baseframe.util.getSplashUrl
import cn.beldarix.baseframe.util.setFirstGongyueApp
import cn.beldarix.baseframe.util.setFirstResumeApp
import cn.beldarix.baseframe.util.setSplashSkipHtml
import cn.beldarix.baseframe.util.setSplashUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.R
import com.beldarix.helloapp.base.App
import com.beldarix.helloapp.base.AppBaseActivity
import com.beldarix.helloapp.base.WebViewActivity
import com.beldarix.helloapp.module.dialog.FirstAppTipDialogFragment
import com.beldarix.helloapp.module.dialog.YangguanggyDialogFragment

//启动页
class SplashActivity : AppBaseActivity() {
    /**
     * DURATION is the tick interval in milliseconds, and TIME_DURATION is the message `what` code
     * (0) that handler reacts to.
     */
    companion object {
        const val DURATION: Long = 1000
        const val TIME_DURATION = 0
    }

    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    /**
     * Seconds left on the countdown: 0 without a cached image, 3 when a splash URL is cached or
     * supplied.
     */
    var time = 0
    /**
     * Runs once per tick: it decrements first, then either navigates or schedules the next tick,
     * so each call either ends the screen or keeps the loop alive.
     */
    private fun initTime() {
        time--
        val tiaoguo: TypeFaceTextView? = findViewById(R.id.tiaoguo)
        // The shown value is clamped, so a start of 0 drops to -1 here yet still displays 0.
        tiaoguo?.text = "跳过 | " + (if (time < 0) 0 else time) + "S"
        // With time 3, the ticks show 2, then 1, then reach 0 and navigate, about three seconds
        // after initHandler. With time 0, the first tick navigates after about one second.
        if (time <= 0) {
            if (mContext.isLoginOnly()) {
                MainActivity.newInstance(mContext)
            } else {
                LoginRegisterActivity.newInstance(mContext)
            }
            finish()
            // Passing 0 and 0 switches off the transition animation for this close.
            overridePendingTransition(0, 0)
        } else {
            // The delayed runnable only posts a message, so the work still goes through
            // handleMessage and its isFinishing check.
            handler.postDelayed({
                handler.sendEmptyMessage(
                    TIME_DURATION
                )
            }, DURATION)

        }
    }

    override fun initView() {
        time = 0
        val tiaoguo: TypeFaceTextView? = findViewById(R.id.tiaoguo)
        tiaoguo?.text = "跳过 | " + time + "S"
        val layout: FrameLayout? = findViewById(R.id.tiaoguo_tip_layout)
        // The top padding equals the status bar height, so the tiaoguo area sits below the status
        // bar.
        layout?.setPadding(0, StringUtil.getStatusHeight(mContext), 0, 0)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the base class already sees the flag while it initialises.
        intent.putExtra("initImmersionBar", false)
        super.onCreate(savedInstanceState)
        // A splash that is not the task root is closed at once, which stops a second countdown and
        // navigation when the app is already running.
        if (!this.isTaskRoot) {
            finish()
        } else {
            initView()
            // On a first launch the FirstAppTipDialogFragment must be confirmed before App.init
            // runs and before any permission request is made.
            if (getFirstResumeApp(sharedPreferences(mContext))) {
                val fragment = FirstAppTipDialogFragment.newInstance()
                fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // The flag is cleared before App.init, so a confirmed launch does not show
                        // this dialog again.
                        setFirstResumeApp(sharedPreferences(mContext))
                        val app = application
                        if (app is App) {
                            app.init()
                        }
                        // Confirming both dialogs in turn sets both flags. When only the first
                        // flag is set, the flow goes straight to requestPermissions.
                        if (getFirstGongyueApp(sharedPreferences(mContext))) {
                            fragment.setClearAlpha(false)
                            val fragmentGongyue = YangguanggyDialogFragment.newInstance()
                            fragmentGongyue.setMOnDismissListener(object :
                                BaseDialogFragment.OnDismissListener {

                                override fun onConfirmClick() {
                                    setFirstGongyueApp(sharedPreferences(mContext))
                                    requestPermissions()
                                }
                            })
                            fragmentGongyue.show(
                                supportFragmentManager,
                                YangguanggyDialogFragment::class.java.name
                            )
                        } else {
                            requestPermissions()
                        }
                    }

                    // Declining the first-launch dialog closes the splash without initialising the
                    // app.
                    override fun onDismissClick() {
                        finish()
                    }

                })
                fragment.show(getSupportFragmentManager(), FirstAppTipDialogFragment::class.java.getName())
            } else {
                // On later launches only the YangguanggyDialogFragment gate remains. Once its flag
                // is cleared, startup goes directly to requestPermissions.
                if (getFirstGongyueApp(sharedPreferences(mContext))) {
                    val fragment = YangguanggyDialogFragment.newInstance()
                    fragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            setFirstGongyueApp(sharedPreferences(mContext))
                            requestPermissions()
                        }

                    })
                    fragment.show(
                        getSupportFragmentManager(),
                        YangguanggyDialogFragment::class.java.getName()
                    )
                } else {
                    requestPermissions()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so that no message reaches initTime after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Handler() with no Looper argument binds to the looper of the creating thread, here the main
     * thread, so initTime updates views on that thread.
     */
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                TIME_DURATION -> {
                    // Skips the tick once finish has been called, which stops a second navigation.
                    if (!isFinishing) {
                        initTime()
                    }
                }
            }
        }
    }

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun initHandler() {
        // Reads the splash values stored by an earlier run. They decide whether this launch shows
        // an image and uses a 3-second countdown.
        val url = getSplashUrl(sharedPreferences(mContext))
        val skipHtml = getSplashSkipHtml(sharedPreferences(mContext))
        if (url.isNotEmpty()) {
            time = 3
            val tiaoguo: TypeFaceTextView? = findViewById(R.id.tiaoguo)
            tiaoguo?.text = "跳过 | " + time + "S"
            LogUtil.show("====有缓存====", "splash")
            // The same ImageView is looked up again here to attach its click listener.
            findViewById<ImageView>(R.id.splash_img).setImageURLRound(url, 0, true, 0, 0, 0)
            findViewById<ImageView>(R.id.splash_img).setOnClickListener {
                if (!(FastClickUtil.isFastClick())) {
                    // A click only leaves the screen when a skipHtml target is stored. The
                    // WebViewActivity starts after the home or login screen, so it opens above it
                    // in the back stack.
                    if (skipHtml.isNotEmpty()) {
                        if (mContext.isLoginOnly()) {
                            MainActivity.newInstance(mContext)
                        } else {
                            LoginRegisterActivity.newInstance(mContext)
                        }
                        WebViewActivity.newInstance(mContext, skipHtml)
                        finish()
                        // Pending ticks are removed so that the countdown cannot start the home or
                        // login screen again.
                        handler.removeCallbacksAndMessages(null)
                    }
                }
            }
        }
        requestData()
        // The tiaoguo area is only visible while a countdown of more than one second runs, which
        // in this code means a cached image was found. Otherwise it stays hidden but keeps its
        // space.
        if (time > 1) {
            val layout: FrameLayout? = findViewById(R.id.tiaoguo_tip_layout)
            layout?.visibility = View.VISIBLE
        } else {
            val layout: FrameLayout? = findViewById(R.id.tiaoguo_tip_layout)
            layout?.visibility = View.INVISIBLE
        }
        // Tapping tiaoguo ends the countdown early with the same navigation initTime performs at
        // zero.
        findViewById<TypeFaceTextView>(R.id.tiaoguo).setOnClickListener {
            if (!isFastClick()) {
                if (mContext.isLoginOnly()) {
                    MainActivity.newInstance(mContext)
                } else {
                    LoginRegisterActivity.newInstance(mContext)
                }
                finish()
                overridePendingTransition(0, 0)
                handler.removeCallbacksAndMessages(null)
            }
        }
        // Both branches post the same first tick, one DURATION from now.
        if (time > 1) {
            handler.postDelayed({
                handler.sendEmptyMessage(
                    TIME_DURATION
                )
            }, DURATION)
        } else {
            handler.postDelayed({
                handler.sendEmptyMessage(
                    TIME_DURATION
                )
            }, DURATION)
        }
    }


    /**
     * Uses only the first entry. It stores that entry's url and skipHtml in preferences, with null
     * saved as an empty string, for initHandler on a later launch. An empty list clears both
     * stored values so that no stale image is shown.
     */
    private fun initViewData(data: List<KindInfoBean>) {
        if (data.isNotEmpty()) {
            time = 3
            val tiaoguo: TypeFaceTextView? = findViewById(R.id.tiaoguo)
            tiaoguo?.text = "跳过 | " + time + "S"

            val url = data[0].getUrl()
            val skipHtml = data[0].getSkipHtml()
            setSplashUrl(sharedPreferences(mContext), url ?: "")
            setSplashSkipHtml(sharedPreferences(mContext), skipHtml ?: "")
            // Loads the image and attaches the click listener only when the url is present; the
            // values are stored either way.
            if (!(url.isNullOrEmpty())) {
                findViewById<ImageView>(R.id.splash_img).setImageURLRound(url, 0, true, 0, 0, 0)
                findViewById<ImageView>(R.id.splash_img).setOnClickListener {
                    if (!(isFastClick())) {
                        if (!(skipHtml.isNullOrEmpty())) {
                            if (mContext.isLoginOnly()) {
                                MainActivity.newInstance(mContext)
                            } else {
                                LoginRegisterActivity.newInstance(mContext)
                            }
                            WebViewActivity.newInstance(mContext, skipHtml ?: "")
                            finish()
                            handler.removeCallbacksAndMessages(null)
                        }
                    }
                }
            }
        } else {
            setSplashUrl(sharedPreferences(mContext), "")
            setSplashSkipHtml(sharedPreferences(mContext), "")
        }
    }

    private fun requestData() {
    }
}
