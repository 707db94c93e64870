package com.beldarix.helloapp.widget.record

import android.content.Context
import android.media.MediaRecorder
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView

import com.beldarix.helloapp.R

import java.io.File

/**
 * 按住说话录音：按下开始录到缓存目录的 .amr 文件，松开结束并回调时长（秒）和文件路径；
 * 没录上（如无录音权限）时路径为 null
 */
class AudioRecorderLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    interface AudioRecorderFinishListener {
        fun onFinishRecorder(audioSeconds: Float, audioFilePath: String?)
    }

    private var listener: AudioRecorderFinishListener? = null
    private var recorder: MediaRecorder? = null
    private var filePath: String? = null
    private var startTime = 0L
    private val tipText = TypeFaceTextView(context)

    init {
        tipText.text = "按住 说话"
        tipText.gravity = Gravity.CENTER
        tipText.setTextColor(resources.getColor(R.color.black))
        addView(tipText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setAudioRecorderFinishListener(listener: AudioRecorderFinishListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                tipText.text = "松开 结束"
                startRecord()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                tipText.text = "按住 说话"
                stopRecord()
            }
        }
        return true
    }

    private fun startRecord() {
        startTime = SystemClock.elapsedRealtime()
        val file = File(context.cacheDir, "record_${System.currentTimeMillis()}.amr")
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            filePath = file.absolutePath
        } catch (e: Exception) {
            LogUtil.show("录音失败：${e.message}", "record")
            recorder?.release()
            recorder = null
            filePath = null
        }
    }

    private fun stopRecord() {
        val seconds = (SystemClock.elapsedRealtime() - startTime) / 1000f
        recorder?.let {
            try {
                it.stop()
            } catch (e: Exception) {
                filePath = null
            }
            it.release()
        }
        recorder = null
        listener?.onFinishRecorder(seconds, filePath)
    }
}
