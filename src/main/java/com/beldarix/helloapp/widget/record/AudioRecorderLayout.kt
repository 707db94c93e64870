/*
 * A hold-to-talk button: pressing down starts an AMR recording into the cache directory, lifting
 * the finger stops it and hands the length in seconds and the file path to the listener. A
 * cancelled gesture, or a recording shorter than 1 second, gives no callback. onTouchEvent
 * consumes every event, so the later UP or CANCEL always reaches this view.
 */
package com.beldarix.helloapp.widget.record

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.widget.TypeFaceTextView
import com.beldarix.helloapp.R
import java.io.File

/**
 * 按住说话的录音按钮：按下开始录音，松开结束并把时长（秒）和文件路径交给监听；不到 1 秒的不算
 */
class AudioRecorderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface AudioRecorderFinishListener {
        fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?)
    }

    private var listener: AudioRecorderFinishListener? = null
    private var recorder: MediaRecorder? = null
    private var filePath: String? = null
    /**
     * startTime is in milliseconds and is set only when a recording really starts.
     */
    private var startTime = 0L
    private val textView = TypeFaceTextView(context)

    init {
        textView.text = "按住 说话"
        textView.gravity = Gravity.CENTER
        textView.textSize = 16f
        textView.setTextColor(resources.getColor(R.color.white))
        textView.setBackgroundResource(R.color.main_color)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAudioRecorderFinishListener(listener: AudioRecorderFinishListener) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> start()
            // UP sends the recording, while CANCEL, for example when a parent takes the gesture,
            // stops without sending.
            MotionEvent.ACTION_UP -> finish(true)
            MotionEvent.ACTION_CANCEL -> finish(false)
        }
        return true
    }

    private fun start() {
        // A timestamp in the name gives each recording its own file.
        val file = File(context.cacheDir, "record_${System.currentTimeMillis()}.amr")
        var r: MediaRecorder? = null
        try {
            r = MediaRecorder()
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
            // recorder and filePath are set only after start() succeeds; after a failure recorder
            // stays null, so finish does nothing.
            recorder = r
            filePath = file.absolutePath
            startTime = System.currentTimeMillis()
            textView.text = "松开 结束"
        } catch (e: Exception) {
            e.printStackTrace()
            // A recorder that failed partway is released so it does not hold the microphone.
            r?.release()
            recorder = null
            showToast(context, "无法录音，请检查录音权限")
        }
    }

    private fun finish(isSend: Boolean) {
        // Without a running recorder, for example after a failed start, there is nothing to stop.
        val r = recorder ?: return
        recorder = null
        textView.text = "按住 说话"
        try {
            // stop() can throw, for example when called right after start; it is caught so release
            // still runs.
            r.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        r.release()
        // 2350 ms gives 2.35 seconds.
        val seconds = (System.currentTimeMillis() - startTime) / 1000f
        if (!isSend) {
            return
        }
        // 800 ms gives 0.8 seconds, so the user sees a toast and the listener is not called.
        if (seconds < 1f) {
            showToast(context, "说话时间太短")
            return
        }
        listener?.onFinishRecorder(seconds, filePath)
    }
}
