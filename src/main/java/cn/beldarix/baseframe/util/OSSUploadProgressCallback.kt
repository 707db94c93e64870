/*
 * Upload listener whose methods all default to doing nothing. The two-argument onSuccess passes
 * only fileName on, so one-argument implementers never see filePath.
 */
package cn.beldarix.baseframe.util

/**
 * OSS 上传回调，实现者只重写用到的方法
 */
interface OSSUploadProgressCallback {
    fun onUploading(current: Int, currentSize: String, totalSize: String) {}
    fun onProgress(progress: Int) {}
    // 上传只回调这个两参的形式；只重写一参 onSuccess(url) 的调用方由它转过去
    fun onSuccess(fileName: String, filePath: String) { onSuccess(fileName) }
    fun onSuccess(url: String) {}
    fun onFail() {}
    fun onFail(useClientException: String) {}
}
