/*
 * Reports the size of Glide's photo disk cache as readable text and clears Glide's caches, through
 * one lazily created shared instance. The size is summed recursively over the cache directory,
 * then formatted in KB, MB or GB with at most two decimals.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.text.DecimalFormat

/**
 * Glide 图片缓存：大小与清除
 */
class GlideCacheUtil private constructor() {

    /**
     * 磁盘缓存大小，如 "0KB"、"1.5MB"
     */
    fun getCacheSize(context: Context): String {
        val dir = Glide.getPhotoCacheDir(context) ?: return formatSize(0)
        return formatSize(folderSize(dir))
    }

    /**
     * 清除内存与磁盘缓存；磁盘缓存在后台线程清除
     */
    fun clearImageAllCache(context: Context) {
        val glide = Glide.get(context)
        // Glide requires memory clearing on the main thread and disk clearing off it. On the main
        // thread both are cleared, with the disk part on a new thread. On any other thread only
        // the disk cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            glide.clearMemory()
            Thread { glide.clearDiskCache() }.start()
        } else {
            glide.clearDiskCache()
        }
    }

    private fun folderSize(file: File): Long {
        // Recurses into subdirectories. listFiles returns null on an I/O error, and that null is
        // treated as an empty directory.
        return if (file.isDirectory) file.listFiles().orEmpty().sumOf { folderSize(it) } else file.length()
    }

    private fun formatSize(size: Long): String {
        val format = DecimalFormat("0.##")
        // Example: 1,572,864 bytes gives 1536 KB, which is not under 1024, so the result is 1536 /
        // 1024 = "1.5MB". Anything under 1024 bytes shows as 0KB.
        val kb = size / 1024.0
        return when {
            kb < 1 -> "0KB"
            kb < 1024 -> format.format(kb) + "KB"
            kb < 1024 * 1024 -> format.format(kb / 1024) + "MB"
            else -> format.format(kb / 1024 / 1024) + "GB"
        }
    }

    companion object {
        private val single by lazy { GlideCacheUtil() }

        fun getInstance(): GlideCacheUtil = single
    }
}
