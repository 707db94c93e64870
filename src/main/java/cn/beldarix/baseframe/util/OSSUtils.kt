/*
 * Uploads a local file to an OSS bucket under a generated key and relays progress, success and
 * failure to an OSSUploadProgressCallback. upload builds the key from the given directory,
 * createRandomFileName and the extension found by getExtensionName, then starts an asynchronous
 * put. toFileSize formats the byte counts it reports.
 */
package cn.beldarix.baseframe.util

import android.util.Log
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.util.Random

/**
 * Ignores its receiver and returns the client stored on App.
 */
fun App.oss(): OSSClient = App.ossClient

/**
 * The cast throws ClassCastException if the application is not an App.
 */
fun BaseActivity.app() = this.application as App

fun OSSClient.upload(filePath: String, dirs: String, callback: OSSUploadProgressCallback): OSSAsyncTask<PutObjectResult> {
    val bucketDomain = System.getProperty("oss.bucketDomain", "https://demo-bucket.oss.example/")
    val bucketName = "demo-bucket"
    // Only a result that starts with a dot counts. "a/photo.png" gives ".png", while "photo" and
    // "photo." come back unchanged from getExtensionName and become an empty extension.
    val extension = getExtensionName(filePath.substringAfterLast('/'))?.takeIf { it.startsWith(".") } ?: ""
    // For dirs "img" the key looks like "img/android_<millis><4 digits>.png", and on success the
    // same key is appended to bucketDomain.
    val fileName =  "${dirs}/${createRandomFileName()}${extension}"
    LogUtil.show(fileName, "path")

// 构造上传请求。
    val put = PutObjectRequest(bucketName, fileName, filePath)


// 异步上传时可以设置进度回调。
    put.setProgressCallback(object : OSSProgressCallback<PutObjectRequest> {
        override fun onProgress(request: PutObjectRequest, currentSize: Long, totalSize: Long) {
            // Whole percent, truncated: 512 of 2048 bytes gives 25.
            val current = (100 * currentSize / totalSize).toInt()
            callback.onUploading(current, currentSize.toFileSize(), totalSize.toFileSize())
        }
    })
    val task: OSSAsyncTask<PutObjectResult> = asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
            Log.d("PutObject", "UploadSuccess")
            Log.d("ETag", result.eTag)
            Log.d("RequestId", result.requestId)
            callback.onSuccess(bucketDomain + fileName, filePath)
        }

        // onFail is sent before any logging, and either exception may be null.
        override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {// 请求异常。
            callback.onFail()
            clientExcepion?.printStackTrace()

            if (serviceException != null) {// 服务异常。
                Log.e("ErrorCode", serviceException.errorCode)
                Log.e("RequestId", serviceException.requestId)
                Log.e("HostId", serviceException.hostId)
                Log.e("RawMessage", serviceException.rawMessage)
            }
        }
    })
    return task
}

/**
 * Uses 1024-based units with truncating division: 1536 gives "1K" and 3145728 gives "3M". Zero and
 * sizes from 1 GiB up fall through to the last branch, so 2 GiB gives "2048M".
 */
fun Long.toFileSize(): String {
    return if (1L <= this && 1024L > this)
        "${this}B"
    else if (1024L <= this && 1024L * 1024 > this)
        "${this / 1024}K"
    else if (1024L * 1024 <= this && 1024L * 1024 * 1024 > this)
        "${this / 1024 / 1024}M"
    else
        "${this / 1024 / 1024}M"
}


/**
 * A millisecond timestamp followed by four random decimal digits, each from a fresh Random.
 */
fun createRandomFileName(): String {
    return "android_${System.currentTimeMillis()}${Random().nextInt(10)}${Random().nextInt(10)}${Random().nextInt(10)}${Random().nextInt(10)}"
}

/**
 * Gets the extension of a file name, like ".png" or ".jpg".
 * 获取文件后缀名，类似于 ".png"、".jpg"
 *@param filename
 *@return Extension including the dot("."); the unchanged name if there is no extension;
 * null if filename was null
 */
fun getExtensionName(filename: String?): String? {
    var filename: String? = filename
    if (filename != null && filename.length > 0) {
        val dot = filename.lastIndexOf('.')
        if (dot > -1 && dot < filename.length - 1) {
            filename = filename.substring(dot)
        }
    }
    return filename
}
