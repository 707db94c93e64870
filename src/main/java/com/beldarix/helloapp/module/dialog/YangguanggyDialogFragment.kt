/*
 * Shows a notice dialog whose body text turns each listed keyword into a coloured link that opens
 * XieyiActivity, and whose confirm button stays disabled through a short countdown. initView
 * builds the linked text, sets up cancelling, and calls next(). next() starts a java.util.Timer
 * whose background task posts a message to mHandler each second, and handleMessage runs initTime,
 * which updates the button. isCancel, read from the arguments in onCreate, decides both
 * outside-touch cancelling and whether the back key is swallowed. onDestroy stops the timer and
 * drops pending messages.
 */
package com.beldarix.helloapp.module.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LinkMovementClickMethod
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.MyClickableSpan
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.module.guide.XieyiActivity
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

class YangguanggyDialogFragment : BaseDialogFragment() {


    private var timerTask: TimerTask? = null
    /**
     * Replaced in onCreate only when arguments exist, so an instance not built through newInstance
     * keeps true.
     */
    private var isCancel = true
    private var isFirstVisible = true
    // 定时任务

    private var timer = Timer()
    /**
     * A Handler built with no Looper uses the creating thread's looper, so initTime runs on that
     * thread rather than on the Timer thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            initTime()
        }
    }
    // 倒计时秒数，用于显示
    private var time = 3

    companion object {
        fun newInstance(
            isCancel: Boolean = false
        ): YangguanggyDialogFragment {
            val fragment = YangguanggyDialogFragment()
            val bundle = Bundle()
            // The key must match the one onCreate reads.
            bundle.putBoolean("isCancel", isCancel)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isCancel = it.getBoolean("isCancel")
        }
    }
    override fun getLayoutId() = R.layout.fragment_dialog_yg_gongyue

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
            // 适用于预加载，进行懒加载，暂时用不到
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        LogUtil.show("========initview", "height")

        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the back key only when the dialog is not cancelable;
                // otherwise the dialog handles it as usual.
                return keyCode == KeyEvent.KEYCODE_BACK && !isCancel
            }
        })

        val keywords = arrayOf("《隐私政策》", "《用户服务协议》")
        val titles = arrayOf("隐私政策", "用户服务协议")
        val types = arrayOf(1, 0)
        mView.findViewById<TypeFaceTextView>(R.id.content_text).text = putStrMultiClick(
            mView.findViewById<TypeFaceTextView>(R.id.content_text),
            mContext, keywords, titles, types, getString(R.string.xinxizhiyin)
        )
        // The button is enabled only once initTime counts down to zero.
        mView.findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
        mView.findViewById<TypeFaceTextView>(R.id.code_time_text).text = "(${time}s)好的"

        next()
        mView.findViewById<TypeFaceTextView>(R.id.code_time_text)
            .setOnClickListener {
                if (!mContext.isFastClick()) {
                    if (mOnDismissListener != null) {
                        mOnDismissListener?.onConfirmClick()
                    }
                    dismiss()
                }
            }

    }

    /**
     * keyword, titles and ids are read at the same index, so titles and ids must be at least as
     * long as keyword. Every match of each keyword gets both a click span and a colour span. If
     * the activity reference is null, the text comes back with no spans.
     */
    private fun putStrMultiClick(
        textView: TextView,
        context: BaseActivity,
        keyword: Array<String>,
        titles: Array<String>,
        ids: Array<Int>,
        strtext: CharSequence
    ): SpannableString {
        val wf: WeakReference<BaseActivity> =
            WeakReference(context)
        val activity: Activity? = wf.get()
        val style = SpannableString(strtext)
        if (activity != null) {
            // Without a movement method, taps on a ClickableSpan are not delivered.
            textView.movementMethod = LinkMovementClickMethod.getInstance()
            textView.highlightColor = resources.getColor(R.color.transparent)
            for (i in keyword.indices) {
                val title = titles[i]
                // Quoting makes the brackets match literally instead of acting as regex syntax.
                val str = Pattern.quote(keyword[i])
                val patten = Pattern.compile(str)
                val matcher = patten.matcher(style)
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    style.setSpan(object : MyClickableSpan() {
                        override fun onClick(widget: View) {
                            // i belongs to this loop pass, so each span opens the page for its own
                            // keyword.
                            val id = ids[i]
                            XieyiActivity.newInstance(context, id, title)
                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    style.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.main_color)),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        return style
    }

    override fun onStart() {
        super.onStart()
        // With a display height of 1920 and a status bar of 60, dh is 1860 and the dialog is 1860
        // - 620 = 1240 tall, two thirds of the usable height.
        val dh = App.displayH - AppUtil.getStatusBar(mContext)
        setDialogHeight(
            dh - dh / 3,
            Gravity.CENTER,
            ViewGroup.LayoutParams.MATCH_PARENT,
            android.R.style.Animation_Dialog
        )
    }

    private fun initData() {

    }
    override fun onResume() {
        super.onResume()
        if (isInitRoot()) {
        } else {
        }
    }



    override fun retry() {
        super.retry()

    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        // Drops ticks already posted, so initTime cannot reach mView after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)

    }
    private fun initTime() {

        time--
        if (time <= 0) {
            // Stops further ticks. time goes back to 3 so that a later next() starts from the full
            // count again.
            timer.cancel()
            time = 3
            mView.findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = true
            mView.findViewById<TypeFaceTextView>(R.id.code_time_text).text = "好的"

        } else {
            mView.findViewById<TypeFaceTextView>(R.id.code_time_text).isEnabled = false
            mView.findViewById<TypeFaceTextView>(R.id.code_time_text).text = "(${time}s)好的"
        }
    }

    private fun next() {
        // A cancelled Timer cannot schedule again, so any earlier Timer is stopped and a new one
        // is made.
        timer.cancel()
        // 定时任务
        timer = Timer()
        timerTask = object : TimerTask() {
            override fun run() {
                // 定时任务会开启子线程，需要使用主线程的Handler进行消息发送
                mHandler.sendEmptyMessage(0)
            }
        }
        // The first tick comes after 1800 ms, then one every 1000 ms until initTime cancels the
        // Timer.
        timer.schedule(timerTask!!, 1800, 1000)
    }
}
