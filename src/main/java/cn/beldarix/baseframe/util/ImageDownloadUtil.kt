/*
 * Writes a bitmap as a quality-100 JPEG into a folder named after the app's package under the
 * public Pictures directory, then asks the media scanner to index it. The file name is the current
 * time in milliseconds.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片存到相册
 */
object ImageDownloadUtil {

    /**
     * 存为 Pictures/<应用包名>/ 下的 jpg 并通知相册；成功返回文件路径，失败返回 ""
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap): String {
        @Suppress("DEPRECATION")
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.packageName)
        // Returns early only if the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return ""
        }
        val file = File(dir, "${System.currentTimeMillis()}.jpg")
        try {
            // use closes the stream both when compress succeeds and on the early return. The
            // partial file is deleted whenever compress or the write fails.
            FileOutputStream(file).use {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)) {
                    file.delete()
                    return ""
                }
            }
        } catch (e: IOException) {
            file.delete()
            return ""
        }
        // The static scanFile runs asynchronously, so the path is returned before the gallery
        // necessarily lists the image.
        MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath), null, null)
        return file.absolutePath
    }
}
