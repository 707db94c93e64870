/*
 * Wraps the Jzvd player for a list and reports each state change, each progress tick and each real
 * show or hide of the bottom bar to one optional VodStateListener. Every state override calls
 * super first, so the currentState it forwards is already the new state. When isVideoPlay is set,
 * completion restarts playback from zero, but only while this player is
 * JZMediaManager.currentJzvd. urlReal, when not empty, replaces the url that the base class plays.
 */
package com.beldarix.helloapp.widget.CustomMedia

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

/**
 * 列表里的视频播放器：状态、进度和底部栏的变化通过 VodStateListener 告诉列表
 */
class MyVodPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Jzvd(context, attrs) {

    /**
     * onProgressChanged and onVodState have empty default bodies, so an implementer only has to
     * write bottomLayoutState.
     */
    interface VodStateListener {
        /** 底部进度栏显示或隐藏 */
        fun bottomLayoutState(visibility: Int)

        /** 播放进度变化，播放中定时回调 */
        fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

        /** 播放状态变化，值为 Jzvd.CURRENT_STATE_* */
        fun onVodState(state: Int) {}
    }

    private var vodStateListener: VodStateListener? = null

    /** 是否是视频：视频播完从头循环播放 */
    private var isVideoPlay = false

    /** 实际播放的地址 */
    private var urlReal = ""

    fun setVodStateListener(listener: VodStateListener) {
        vodStateListener = listener
    }

    fun setIsVideoPlay(isVideoPlay: Boolean) {
        this.isVideoPlay = isVideoPlay
    }

    fun setUrlReal(url: String) {
        urlReal = url
    }

    /**
     * An empty urlReal falls back to the base url, so setUrlReal("") restores the normal address.
     */
    override fun getPlayUrl(): String = if (urlReal.isEmpty()) url else urlReal

    fun getTotal(): TextView = totalTimeTextView

    fun stopLoadingAnim() {
        loadingProgressBar.visibility = GONE
    }

    fun setLoadingGravity() {
        // The cast holds only while loadingProgressBar sits in a FrameLayout; any other parent's
        // params throw ClassCastException here.
        val params = loadingProgressBar.layoutParams as FrameLayout.LayoutParams
        params.gravity = Gravity.CENTER
        loadingProgressBar.layoutParams = params
    }

    override fun onStateNormal() {
        super.onStateNormal()
        vodStateListener?.onVodState(currentState)
    }

    override fun onStatePreparing() {
        super.onStatePreparing()
        vodStateListener?.onVodState(currentState)
    }

    override fun onStatePlaying() {
        super.onStatePlaying()
        vodStateListener?.onVodState(currentState)
    }

    override fun onStatePause() {
        super.onStatePause()
        vodStateListener?.onVodState(currentState)
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        vodStateListener?.onVodState(currentState)
        // The identity check keeps a player that is no longer the manager's current one from
        // restarting shared playback.
        if (isVideoPlay && JZMediaManager.currentJzvd === this) {
            // 循环播放
            JZMediaManager.seekTo(0)
            JZMediaManager.start()
            // The listener has already received the auto-complete state above; this call sends a
            // playing state right after, so a looping video shows up as complete, then playing.
            onStatePlaying()
        }
    }

    override fun onStateError() {
        super.onStateError()
        vodStateListener?.onVodState(currentState)
    }

    override fun setBottomVisibility(visibility: Int) {
        // Visibility is read before super changes it, so the listener hears only real changes and
        // not repeated calls with the same value.
        val changed = bottomContainer.visibility != visibility
        super.setBottomVisibility(visibility)
        if (changed) vodStateListener?.bottomLayoutState(visibility)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        vodStateListener?.onProgressChanged(seekBar, progress, fromUser)
    }
}
