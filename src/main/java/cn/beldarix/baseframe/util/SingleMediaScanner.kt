package cn.beldarix.baseframe.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

/**
 * 让媒体库收录一个文件（如下载好的视频），构造时即开始扫描，扫完回调 listener（可为 null）
 */
class SingleMediaScanner(context: Context, private val file: File, private val listener: MediaScannerConnection.OnScanCompletedListener?) :
    MediaScannerConnection.MediaScannerConnectionClient {

    private val connection = MediaScannerConnection(context.applicationContext, this)

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        connection.scanFile(file.absolutePath, null)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        connection.disconnect()
        listener?.onScanCompleted(path, uri)
    }
}
