package cn.beldarix.baseframe.util

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import java.io.File
import java.math.BigDecimal

/**
 * Glide 图片缓存：大小与清除
 */
class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        @JvmStatic
        fun getInstance(): GlideCacheUtil = instance
    }

    private fun cacheDir(context: Context): File? = Glide.getPhotoCacheDir(context)

    /**
     * 磁盘缓存大小，如 "1.25MB"
     */
    fun getCacheSize(context: Context): String {
        return try {
            formatSize(folderSize(cacheDir(context)).toDouble())
        } catch (e: Exception) {
            e.printStackTrace()
            "0.0B"
        }
    }

    /**
     * 清除内存与磁盘缓存（磁盘缓存在子线程清除）
     */
    fun clearImageAllCache(context: Context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory()
                val appContext = context.applicationContext
                Thread { Glide.get(appContext).clearDiskCache() }.start()
            } else {
                Glide.get(context).clearDiskCache()
            }
            cacheDir(context)?.listFiles()?.forEach { deleteFile(it) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteFile(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteFile(it) }
        }
        file.delete()
    }

    private fun folderSize(file: File?): Long {
        if (file == null || !file.exists()) {
            return 0
        }
        if (!file.isDirectory) {
            return file.length()
        }
        var size = 0L
        file.listFiles()?.forEach { size += folderSize(it) }
        return size
    }

    private fun formatSize(size: Double): String {
        val kilo = size / 1024
        if (kilo < 1) {
            return "0.0KB"
        }
        val mega = kilo / 1024
        if (mega < 1) {
            return BigDecimal(kilo).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB"
        }
        val giga = mega / 1024
        if (giga < 1) {
            return BigDecimal(mega).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        return BigDecimal(giga).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
    }
}
