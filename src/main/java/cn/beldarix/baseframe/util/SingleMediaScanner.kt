/*
 * The scan runs as a chain of connect callbacks. The constructor connects, onMediaScannerConnected
 * asks for the one file, and onScanCompleted disconnects before notifying the listener. The
 * connection is built from the application context, and the context passed in is not stored.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.io.File

/**
 * 新建即扫描一个文件，让它出现在相册里；扫描完成后回调 listener（可为 null）
 */
class SingleMediaScanner(context: Context, private val file: File, private val listener: MediaScannerConnection.OnScanCompletedListener?) :
    MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * Must be initialized before init uses it. Kotlin runs property initializers and init blocks
     * in declaration order.
     */
    private val connection = MediaScannerConnection(context.applicationContext, this)

    init {
        connection.connect()
    }

    override fun onMediaScannerConnected() {
        // A null MIME type lets the scanner infer it from the file extension.
        connection.scanFile(file.absolutePath, null)
    }

    override fun onScanCompleted(path: String?, uri: Uri?) {
        connection.disconnect()
        // Disconnects first, so the listener runs after the connection is released.
        listener?.onScanCompleted(path, uri)
    }
}
