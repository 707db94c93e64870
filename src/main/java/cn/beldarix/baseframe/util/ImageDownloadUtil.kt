package cn.beldarix.baseframe.util

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import java.io.FileOutputStream

/**
 * 保存图片到相册
 */
object ImageDownloadUtil {

    /**
     * 把 bitmap 存成 jpg 放进相册目录（Pictures/<包名>），并通知媒体库；返回文件路径，失败返回 ""
     * 有文件读写，应在子线程调用
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap): String {
        return try {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.packageName)
            if (!dir.exists() && !dir.mkdirs()) return ""
            val file = File(dir, "${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) return ""
            }
            MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath), arrayOf("image/jpeg"), null)
            file.absolutePath
        } catch (e: Exception) {
            LogUtil.show("保存图片失败：${e.message}")
            ""
        }
    }
}
