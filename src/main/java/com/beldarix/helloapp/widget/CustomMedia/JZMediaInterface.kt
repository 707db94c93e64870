/*
 * Defines the playback engine contract: the caller sets dataSource, calls prepare, then start,
 * pause and seekTo, and hands over a drawing surface whenever one exists or goes away.
 */
package com.beldarix.helloapp.widget.CustomMedia

import android.view.Surface

/**
 * 播放内核：Jzvd 通过 JZMediaManager 调用，结果回调给 JZMediaManager
 */
abstract class JZMediaInterface {
    /** 当前播放地址 */
    var dataSource: String = ""

    abstract fun prepare()
    abstract fun start()
    abstract fun pause()
    abstract fun isPlaying(): Boolean
    abstract fun seekTo(time: Long)
    abstract fun release()
    abstract fun getCurrentPosition(): Long
    abstract fun getDuration(): Long
    abstract fun setSurface(surface: Surface?)
}
