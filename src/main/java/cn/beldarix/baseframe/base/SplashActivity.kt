/*
 * Splash screen that counts down and then opens FrameMainActivity. initHandler posts a message one
 * second later, and each message 0 calls initTime. initTime decrements time and either opens the
 * main screen and finishes, or schedules another tick a second later. With TIME_DURATION at 1, the
 * first tick brings time to 0. The main screen therefore opens about a second after initHandler
 * runs.
 */
package cn.beldarix.baseframe.base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout

import cn.beldarix.baseframe.FrameMainActivity
import cn.beldarix.baseframe.R

class SplashActivity : BaseActivity() {
    var time = TIME_DURATION
    override fun supportSlideBack(): Boolean {
        return false
    }

    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending ticks so initTime cannot start the main activity after this one is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    private fun initTime() {
        time--
        if (time == 0) {
            startActivity(Intent(this, FrameMainActivity::class.java))
            this.finish()
            // Called right after finish so the custom enter and exit animations apply to this
            // switch.
            overridePendingTransition(R.anim.start_anim, R.anim.out_anim)
        } else {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    handler.sendEmptyMessage(0)
                }
            }, 1000)
        }
    }

    override fun initView() {}

    override fun initHandler() {
        super.initHandler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                handler.sendEmptyMessage(0)
            }
        }, 1000)
    }

    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // Ticks that arrive while the activity is finishing are ignored.
                0 -> if (!isFinishing) {
                    initTime()
                }
                1 -> {
                }
            }
        }
    }

    companion object {
        var TIME_DURATION = 1
            private set
        const val DURATION: Long = 1000
    }
}
