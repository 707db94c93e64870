// Stand-in for the Tencent UGCKit recorder screen (UGCKit is not served by any registry): no camera; a tap
// starts and stops a timed part, and 完成 writes a small placeholder video with a cover image and hands them
// on by the recorder's own events (alivc BusEvent 1001 → publish, 10009 → pick a local video, DeletePartEvent
// 1007/1008, TcOpenMusicActEvent → music; the music comes back as MusicRecordEvent / TcMusicInfoEvent).
package com.beldarix.helloapp.tc.videorecord

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.beldarix.baseframe.alivc.BusEvent
import cn.beldarix.baseframe.alivc.DeletePartEvent
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.MusicRecordEvent

import com.beldarix.helloapp.R
import com.tencent.qcloud.ugckit.module.effect.bgm.TcMusicInfoEvent
import com.tencent.qcloud.ugckit.module.effect.bgm.TcOpenMusicActEvent
import com.tencent.qcloud.ugckit.module.record.MusicInfo

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File
import java.io.FileOutputStream

// an app screen (BaseActivity, which registers it on the event bus), so the app's own dialogs can show on it
class TCVideoRecordActivity : BaseActivity() {

    // 已拍的各段时长（毫秒）
    private val parts = ArrayList<Long>()
    // 正在拍的这段的开始时刻，0 为没在拍
    private var partStart = 0L
    /**
     * Set by a sticky MusicRecordEvent on arrival or by a TcMusicInfoEvent from the music picker;
     * its musicId goes into the finished event.
     */
    private var musicInfo: MusicInfo? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Refreshes the clock every 100 ms while a part runs. It stops rescheduling once partStart is
     * 0, so stopPart needs no removeCallbacks.
     */
    private val tick = object : Runnable {
        override fun run() {
            showTime()
            if (partStart != 0L) handler.postDelayed(this, 100)
        }
    }

    private lateinit var timeText: TextView
    private lateinit var musicText: TextView
    private lateinit var recordText: TextView

    override fun getLayoutId(): Int = R.layout.activity_tc_video_record

    override fun getEmptyLayout(): View = findViewById(R.id.record_time_text)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        timeText = findViewById(R.id.record_time_text)
        musicText = findViewById(R.id.record_music_text)
        recordText = findViewById(R.id.record_text)

        // Close goes through onBackPressed, so it gets the same part check as the Back key.
        findViewById<TextView>(R.id.record_close_text).setOnClickListener { onBackPressed() }
        musicText.setOnClickListener {
            // 由主页打开选音乐（MusicActivity），选好后以 TcMusicInfoEvent 带回同一个 eventType
            EventBus.getDefault().post(TcOpenMusicActEvent().apply { eventType = this@TCVideoRecordActivity.hashCode().toString() })
        }
        // One button toggles: it starts a part when idle and closes the running part otherwise.
        recordText.setOnClickListener { if (partStart == 0L) startPart() else stopPart() }
        findViewById<TextView>(R.id.record_delete_text).setOnClickListener { deleteLastPart() }
        findViewById<TextView>(R.id.record_finish_text).setOnClickListener { finishRecord() }
        findViewById<TextView>(R.id.record_local_text).setOnClickListener {
            // 选本地视频：由主页打开相册
            EventBus.getDefault().post(BusEvent().apply { type = 10009 })
            // The screen closes right after the request, so recorded parts are dropped without the
            // exit question that onBackPressed asks.
            finish()
        }
        showMusic()
        showTime()
    }

    override fun onDestroy() {
        // Pending ticks are removed so the main-looper handler does not keep running showTime
        // after the activity is destroyed.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    /**
     * 带音乐进来（拍同款）
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventInfo(event: MusicRecordEvent) {
        // The sticky event is removed once taken, so a later recorder screen does not receive the
        // same music.
        EventBus.getDefault().removeStickyEvent(event)
        musicInfo = event.musicInfo
        // A sticky event can arrive during bus registration, before initView has set musicText; in
        // that case initView's own showMusic call displays it.
        if (::musicText.isInitialized) showMusic()
    }

    /**
     * 选音乐页选好的音乐
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TcMusicInfoEvent) {
        // Only replies carrying this screen's hashCode as eventType are taken, so a pick made for
        // another recorder instance is ignored.
        if (event.eventType == hashCode().toString()) {
            musicInfo = event.musicInfo
            showMusic()
        }
    }

    override fun onBackPressed() {
        // A running part is closed first so it counts as recorded.
        if (partStart != 0L) stopPart()
        // The exit question is handed off only when some subscriber listens for DeletePartEvent;
        // otherwise Back leaves even with parts recorded.
        if (parts.isNotEmpty() && EventBus.getDefault().hasSubscriberForEvent(DeletePartEvent::class.java)) {
            // 有拍摄片段：由主页问是否退出
            EventBus.getDefault().post(DeletePartEvent().apply { type = 1007; activity = this@TCVideoRecordActivity })
        } else {
            super.onBackPressed()
        }
    }

    private fun startPart() {
        // elapsedRealtime does not jump with clock changes, and a non-zero value also marks that a
        // part is running.
        partStart = SystemClock.elapsedRealtime()
        recordText.text = "暂停"
        handler.post(tick)
    }

    private fun stopPart() {
        // Each part counts at least 1 ms, so a start and stop in the same millisecond still adds a
        // part; resetting partStart to 0 marks recording as stopped.
        parts.add(Math.max(SystemClock.elapsedRealtime() - partStart, 1L))
        partStart = 0L
        recordText.text = "拍摄"
        showTime()
    }

    private fun deleteLastPart() {
        if (partStart != 0L) stopPart()
        // With no parts, nothing is removed and no event is posted.
        if (parts.isEmpty()) return
        parts.removeAt(parts.size - 1)
        showTime()
        // The event is posted after the list shrinks, including when the removed part was the last
        // one.
        EventBus.getDefault().post(DeletePartEvent().apply { type = 1008; activity = this@TCVideoRecordActivity })
    }

    /**
     * 写出视频和封面，以 BusEvent 1001（粘性）交给发布页，主页收到后打开发布页
     */
    private fun finishRecord() {
        if (partStart != 0L) stopPart()
        if (parts.isEmpty()) {
            Toast.makeText(this, "请先拍摄", Toast.LENGTH_SHORT).show()
            return
        }
        // The total is the sum of the parts in milliseconds; parts of 2300 and 1700 give 4000.
        val duration = parts.sum()
        // Files go to a record folder in the external cache, or the internal cache when that is
        // unavailable; the timestamp in the name keeps recordings apart.
        val dir = File(externalCacheDir ?: cacheDir, "record")
        dir.mkdirs()
        val name = "record_${System.currentTimeMillis()}"
        val video = File(dir, "$name.mp4")
        val cover = File(dir, "$name.jpg")
        try {
            // 占位的视频内容：没有摄像头，只记下时长与音乐
            video.writeText("placeholder video, ${duration}ms, music ${musicInfo?.musicId ?: 0}\n")
            // The cover is a quality-90 JPEG of coverBitmap, and use closes the stream even if
            // compress throws.
            FileOutputStream(cover).use { coverBitmap().compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            // On any write failure the screen stays open with its parts kept, so the user can try
            // again.
            Toast.makeText(this, "保存视频失败", Toast.LENGTH_SHORT).show()
            return
        }
        val event = BusEvent()
        event.type = 1001
        event.activity = this
        event.setmOutputPathTemp(video.absolutePath)
        event.setmThumbnailPath(cover.absolutePath)
        event.duration = duration
        event.musicId = musicInfo?.musicId ?: 0
        // Posted sticky, so a screen that registers after this one finishes still receives the
        // event; it stays on the bus until some subscriber removes it.
        EventBus.getDefault().postSticky(event)
        finish()
    }

    private fun coverBitmap(): Bitmap {
        // A 360 by 640 portrait image with the total time drawn with its baseline at the center
        // point (180, 320).
        val bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.rgb(0x1F, 0x21, 0x2B))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = 36f
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(formatTime(parts.sum()), 180f, 320f, paint)
        return bitmap
    }

    private fun showMusic() {
        // A null or empty name falls back to the prompt text.
        musicText.text = musicInfo?.name?.takeIf { it.isNotEmpty() }?.let { "音乐：$it" } ?: "选择音乐"
    }

    private fun showTime() {
        // Adds the running part's time so far to the finished parts, so the clock advances during
        // recording.
        val running = if (partStart != 0L) SystemClock.elapsedRealtime() - partStart else 0L
        timeText.text = "${formatTime(parts.sum() + running)}  共${parts.size}段"
    }

    private fun formatTime(millis: Long): String {
        // Works in tenths of a second: 65432 ms is 654 tenths, which gives minute 1, second 5 and
        // tenth 4, shown as "01:05.4".
        val tenths = millis / 100
        return String.format("%02d:%02d.%d", tenths / 600, tenths / 10 % 60, tenths % 10)
    }
}
