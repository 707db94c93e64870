/*
 * Routes commands from whichever Jzvd is active to one shared engine, and routes engine events
 * back to currentJzvd. onPrepared, onCompletion and onError reach only currentJzvd and are dropped
 * while it is null. prepare stores the url first because the engine reads dataSource during
 * prepare.
 */
package com.beldarix.helloapp.widget.CustomMedia

import android.view.Surface

/**
 * 全局只有一个播放内核，同一时间只播一个 Jzvd
 */
object JZMediaManager {
    /**
     * Replace it through Jzvd.setMediaInterface, which releases the playing video before
     * switching.
     */
    var jzMediaInterface: JZMediaInterface = JZMediaIjk()

    /** 正在使用播放内核的播放器 */
    var currentJzvd: Jzvd? = null

    fun start() {
        jzMediaInterface.start()
    }

    fun pause() {
        jzMediaInterface.pause()
    }

    fun isPlaying(): Boolean = jzMediaInterface.isPlaying()

    fun seekTo(time: Long) {
        jzMediaInterface.seekTo(time)
    }

    fun getCurrentPosition(): Long = jzMediaInterface.getCurrentPosition()

    fun getDuration(): Long = jzMediaInterface.getDuration()

    fun prepare(url: String) {
        jzMediaInterface.dataSource = url
        jzMediaInterface.prepare()
    }

    fun release() {
        jzMediaInterface.release()
    }

    fun setSurface(surface: Surface?) {
        jzMediaInterface.setSurface(surface)
    }

    fun onPrepared() {
        currentJzvd?.onPrepared()
    }

    fun onCompletion() {
        currentJzvd?.onAutoCompletion()
    }

    fun onError(what: Int, extra: Int) {
        currentJzvd?.onError(what, extra)
    }
}
