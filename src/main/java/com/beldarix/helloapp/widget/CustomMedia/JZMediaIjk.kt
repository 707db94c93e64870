/*
 * Implements the player interface on android.media.MediaPlayer. prepare drops any old player,
 * builds a new one and prepares it asynchronously. Its listeners forward prepared, completion and
 * error to JZMediaManager only while that player is still the current one. The prepared flag gates
 * start, pause, seek and the time getters, so calls made before preparation finishes do nothing or
 * return 0.
 */
package com.beldarix.helloapp.widget.CustomMedia

import android.media.AudioManager
import android.media.MediaPlayer
import android.view.Surface
import cn.beldarix.baseframe.util.LogUtil

/**
 * 播放内核。ijkplayer 没有可用的包，这里用系统的 android.media.MediaPlayer 播放
 */
class JZMediaIjk : JZMediaInterface() {
    private var mediaPlayer: MediaPlayer? = null
    private var surface: Surface? = null
    private var prepared = false

    override fun prepare() {
        // Releasing first keeps a single MediaPlayer at a time; late callbacks from the released
        // one fail the identity checks below.
        release()
        val mp = MediaPlayer()
        mediaPlayer = mp
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mp.setOnPreparedListener {
            if (mediaPlayer === it) {
                prepared = true
                JZMediaManager.onPrepared()
            }
        }
        mp.setOnCompletionListener { if (mediaPlayer === it) JZMediaManager.onCompletion() }
        mp.setOnErrorListener { player, what, extra ->
            if (mediaPlayer === player) JZMediaManager.onError(what, extra)
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            true
        }
        try {
            mp.setDataSource(dataSource)
            // A surface set before prepare is attached here; one set later is attached by
            // setSurface.
            surface?.let { mp.setSurface(it) }
            mp.prepareAsync()
        } catch (e: Exception) {
            // 地址无效或无法打开
            LogUtil.show("prepare error:${e.message}", "JZMediaIjk")
            JZMediaManager.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        }
    }

    override fun start() {
        if (prepared) mediaPlayer?.start()
    }

    override fun pause() {
        if (prepared) mediaPlayer?.pause()
    }

    override fun isPlaying(): Boolean = prepared && mediaPlayer?.isPlaying == true

    override fun seekTo(time: Long) {
        // Milliseconds are narrowed to Int, as MediaPlayer.seekTo takes an Int.
        if (prepared) mediaPlayer?.seekTo(time.toInt())
    }

    override fun release() {
        val mp = mediaPlayer
        // The field is cleared before release, so listeners of the old player that fire afterwards
        // fail the identity check.
        mediaPlayer = null
        prepared = false
        try {
            mp?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCurrentPosition(): Long = if (prepared) (mediaPlayer?.currentPosition ?: 0).toLong() else 0

    override fun getDuration(): Long = if (prepared) (mediaPlayer?.duration ?: 0).toLong() else 0

    override fun setSurface(surface: Surface?) {
        this.surface = surface
        try {
            mediaPlayer?.setSurface(surface)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
