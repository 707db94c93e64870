/*
 * Builds a video player view in code, layering the video surface, cover image, title bar, bottom
 * controls and loading spinner, and drives it through a small state machine. startVideo releases
 * any other player, claims JZMediaManager.currentJzvd, adds a fresh TextureView and asks the
 * shared engine to prepare. The engine's callbacks return through onPrepared, onAutoCompletion and
 * onError. Each onState method sets currentState and the visibility of the cover, spinner and
 * controls. A main-thread runnable refreshes the progress bar every 300 ms during playback. When a
 * playing or paused video is released, its position is saved per play url in a shared map and
 * restored on the next prepare.
 */
package com.beldarix.helloapp.widget.CustomMedia

import android.content.Context
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil

/**
 * 视频播放器：封面图 thumbImageView、画面、顶部标题栏、底部进度条，播放由 JZMediaManager 完成
 */
open class Jzvd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Holds one of the CURRENT_STATE constants; the timer, the seek handler and setUp all decide
     * by it.
     */
    var currentState = CURRENT_STATE_NORMAL
    var url = ""
    var title = ""
    var screen = 0

    val textureViewContainer = FrameLayout(context)
    val thumbImageView = ImageView(context)
    val topContainer = LinearLayout(context)
    val titleTextView = TextView(context)
    val bottomContainer = LinearLayout(context)
    val currentTimeTextView = TextView(context)
    val totalTimeTextView = TextView(context)
    val progressBar = SeekBar(context)
    val fullscreenButton = ImageView(context)
    val loadingProgressBar = ProgressBar(context)

    private var textureView: TextureView? = null
    private val progressHandler = Handler(Looper.getMainLooper())
    private val progressRunnable = object : Runnable {
        override fun run() {
            // Progress is refreshed while playing or paused but rescheduled only while playing, so
            // the loop stops after one update once paused.
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                val position = JZMediaManager.getCurrentPosition()
                val duration = JZMediaManager.getDuration()
                // The bar runs from 0 to 100: 45000 ms of 180000 ms gives 25, and an unknown
                // duration of 0 gives 0.
                val progress = if (duration > 0) (position * 100 / duration).toInt() else 0
                setProgressAndText(progress, position, duration)
            }
            if (currentState == CURRENT_STATE_PLAYING) {
                progressHandler.postDelayed(this, PROGRESS_INTERVAL)
            }
        }
    }

    init {
        val match = ViewGroup.LayoutParams.MATCH_PARENT
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundColor(Color.BLACK)
        // The child order sets the layers: video at the bottom, then the cover, title bar,
        // controls and the spinner on top.
        addView(textureViewContainer, LayoutParams(match, match))
        thumbImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        addView(thumbImageView, LayoutParams(match, match, Gravity.CENTER))

        topContainer.orientation = LinearLayout.HORIZONTAL
        titleTextView.setTextColor(Color.WHITE)
        topContainer.addView(titleTextView, LinearLayout.LayoutParams(0, wrap, 1f))
        addView(topContainer, LayoutParams(match, wrap, Gravity.TOP))

        val dp8 = StringUtil.dp2px(8f)
        bottomContainer.orientation = LinearLayout.HORIZONTAL
        bottomContainer.gravity = Gravity.CENTER_VERTICAL
        bottomContainer.setPadding(dp8, 0, dp8, 0)
        currentTimeTextView.setTextColor(Color.WHITE)
        currentTimeTextView.textSize = 12f
        currentTimeTextView.text = stringForTime(0)
        totalTimeTextView.setTextColor(Color.WHITE)
        totalTimeTextView.textSize = 12f
        totalTimeTextView.text = stringForTime(0)
        progressBar.max = 100
        bottomContainer.addView(currentTimeTextView, LinearLayout.LayoutParams(wrap, wrap))
        bottomContainer.addView(progressBar, LinearLayout.LayoutParams(0, wrap, 1f))
        bottomContainer.addView(totalTimeTextView, LinearLayout.LayoutParams(wrap, wrap))
        bottomContainer.addView(fullscreenButton, LinearLayout.LayoutParams(wrap, wrap))
        // The controls stay hidden until onStatePlaying or onStatePause shows them.
        bottomContainer.visibility = View.INVISIBLE
        addView(bottomContainer, LayoutParams(match, StringUtil.dp2px(40f), Gravity.BOTTOM))

        loadingProgressBar.visibility = View.GONE
        addView(loadingProgressBar, LayoutParams(StringUtil.dp2px(40f), StringUtil.dp2px(40f), Gravity.CENTER))

        progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                this@Jzvd.onProgressChanged(seekBar, progress, fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The timer stops during a drag so its updates do not move the thumb under the
                // finger.
                progressHandler.removeCallbacks(progressRunnable)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // 拖动结束：按百分比跳到对应位置
                if (JZMediaManager.currentJzvd === this@Jzvd &&
                    (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)
                ) {
                    // Converts percent back to milliseconds: 25 on a 180000 ms video seeks to
                    // 45000. The check above lets only the view that owns the engine seek it.
                    JZMediaManager.seekTo(seekBar.progress * JZMediaManager.getDuration() / 100)
                    startProgressTimer()
                }
            }
        })
    }

    /**
     * 设置播放地址；同一地址正在播放或暂停时保持不变
     */
    open fun setUp(url: String, title: String, screen: Int) {
        // Calling again with the same url keeps a started video. Any other call resets the view to
        // normal, releasing the engine first if this view owns it.
        if (this.url == url && currentState != CURRENT_STATE_NORMAL) return
        if (JZMediaManager.currentJzvd === this) {
            releaseAllVideos()
        }
        this.url = url
        this.title = title
        this.screen = screen
        titleTextView.text = title
        onStateNormal()
    }

    /** 播放时使用的地址 */
    open fun getPlayUrl(): String = url

    /**
     * 开始播放：先释放正在播放的其他播放器
     */
    open fun startVideo() {
        // Releasing first saves the position of whatever was playing and returns that view to
        // normal before this one takes over.
        releaseAllVideos()
        // The owner is set before addTextureView, because the surface listener passes a surface
        // only to the current owner.
        JZMediaManager.currentJzvd = this
        addTextureView()
        onStatePreparing()
        // The state is set to preparing before the engine starts, so a synchronous failure in
        // prepare ends in the error state, not preparing.
        JZMediaManager.prepare(getPlayUrl())
    }

    private fun addTextureView() {
        // Each start uses a new TextureView, so the engine gets a fresh surface.
        textureViewContainer.removeAllViews()
        val tv = TextureView(context)
        tv.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            private var outputSurface: Surface? = null

            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                if (JZMediaManager.currentJzvd === this@Jzvd) {
                    // An older Surface from this listener is released before a new one replaces
                    // it.
                    outputSurface?.release()
                    val out = Surface(surface)
                    outputSurface = out
                    JZMediaManager.setSurface(out)
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Clears the engine's surface when this view owns it or no view does, so the
                // engine stops drawing into a destroyed texture; returning true lets the
                // SurfaceTexture be released.
                if (JZMediaManager.currentJzvd === this@Jzvd || JZMediaManager.currentJzvd == null) JZMediaManager.setSurface(null)
                outputSurface?.release()
                outputSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
        textureView = tv
        textureViewContainer.addView(tv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    private fun removeTextureView() {
        textureViewContainer.removeAllViews()
        textureView = null
    }

    /**
     * 用户操作的记录，3 点击暂停、4 点击继续
     */
    open fun onEvent(type: Int) {
        // Only logs the type with the url; subclasses override it to act on user actions.
        LogUtil.show("onEvent:$type====url:$url", "Jzvd")
    }

    open fun onPrepared() {
        if (SAVE_PROGRESS) {
            // With no saved position, or a position of 0, playback starts from the beginning.
            val position = savedProgress[getPlayUrl()] ?: 0L
            if (position > 0) JZMediaManager.seekTo(position)
        }
        // The view starts playback itself once preparation ends; the engine does not start on its
        // own.
        JZMediaManager.start()
        onStatePlaying()
    }

    open fun onAutoCompletion() {
        // A finished video's saved position is dropped, so the next start begins at 0.
        savedProgress.remove(getPlayUrl())
        onStateAutoComplete()
    }

    open fun onError(what: Int, extra: Int) {
        LogUtil.show("onError:$what,$extra====url:$url", "Jzvd")
        onStateError()
    }

    open fun onStateNormal() {
        currentState = CURRENT_STATE_NORMAL
        cancelProgressTimer()
        // Removing the TextureView destroys its surface, which runs onSurfaceTextureDestroyed in
        // addTextureView.
        removeTextureView()
        thumbImageView.visibility = View.VISIBLE
        loadingProgressBar.visibility = View.GONE
        setBottomVisibility(View.INVISIBLE)
        setProgressAndText(0, 0, 0)
    }

    open fun onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING
        thumbImageView.visibility = View.VISIBLE
        loadingProgressBar.visibility = View.VISIBLE
    }

    open fun onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING
        thumbImageView.visibility = View.GONE
        loadingProgressBar.visibility = View.GONE
        setBottomVisibility(View.VISIBLE)
        startProgressTimer()
    }

    open fun onStatePause() {
        currentState = CURRENT_STATE_PAUSE
        cancelProgressTimer()
        setBottomVisibility(View.VISIBLE)
    }

    open fun onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE
        cancelProgressTimer()
        // Shows a full bar with both times equal to the duration.
        setProgressAndText(100, JZMediaManager.getDuration(), JZMediaManager.getDuration())
    }

    open fun onStateError() {
        currentState = CURRENT_STATE_ERROR
        cancelProgressTimer()
        thumbImageView.visibility = View.VISIBLE
        loadingProgressBar.visibility = View.GONE
    }

    open fun setBottomVisibility(visibility: Int) {
        bottomContainer.visibility = visibility
    }

    open fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    fun startProgressTimer() {
        // Removing first keeps at most one refresh pending, however often this is called.
        progressHandler.removeCallbacks(progressRunnable)
        progressHandler.postDelayed(progressRunnable, PROGRESS_INTERVAL)
    }

    fun cancelProgressTimer() {
        progressHandler.removeCallbacks(progressRunnable)
    }

    fun setProgressAndText(progress: Int, position: Long, duration: Long) {
        progressBar.progress = progress
        currentTimeTextView.text = stringForTime(position)
        totalTimeTextView.text = stringForTime(duration)
    }

    companion object {
        const val CURRENT_STATE_NORMAL = 0
        const val CURRENT_STATE_PREPARING = 1
        const val CURRENT_STATE_PLAYING = 3
        const val CURRENT_STATE_PAUSE = 5
        const val CURRENT_STATE_AUTO_COMPLETE = 6
        const val CURRENT_STATE_ERROR = 7

        private const val PROGRESS_INTERVAL = 300L

        /** 是否记住每个地址的播放位置，下次从该位置继续 */
        var SAVE_PROGRESS = true
        /**
         * Shared by all players and keyed by play url, so two views with the same url share one
         * saved position; an entry is dropped only when its video completes.
         */
        private val savedProgress = HashMap<String, Long>()

        fun setMediaInterface(mediaInterface: JZMediaInterface) {
            // Releasing first stops playback on the old engine before the reference to it is
            // replaced.
            releaseAllVideos()
            JZMediaManager.jzMediaInterface = mediaInterface
        }

        /**
         * 释放正在播放的视频，播放器回到初始状态
         */
        fun releaseAllVideos() {
            val current = JZMediaManager.currentJzvd
            // The owner is cleared before release, so callbacks fired during release reach no
            // view.
            JZMediaManager.currentJzvd = null
            if (current != null && SAVE_PROGRESS &&
                (current.currentState == CURRENT_STATE_PLAYING || current.currentState == CURRENT_STATE_PAUSE)
            ) {
                // The position is read before release, because JZMediaIjk returns 0 once released.
                savedProgress[current.getPlayUrl()] = JZMediaManager.getCurrentPosition()
            }
            JZMediaManager.release()
            current?.onStateNormal()
        }

        fun stringForTime(timeMs: Long): String {
            // Zero or negative input gives "00:00"; 3725000 ms is 3725 s, shown as "1:02:05", and
            // 125000 ms shows as "02:05".
            if (timeMs <= 0) return "00:00"
            val totalSeconds = timeMs / 1000
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
            else String.format("%02d:%02d", minutes, seconds)
        }
    }
}
