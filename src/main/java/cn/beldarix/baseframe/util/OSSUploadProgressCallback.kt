package cn.beldarix.baseframe.util

/**
 * OSS 上传回调，实现者只重写用到的方法
 */
interface OSSUploadProgressCallback {
    fun onUploading(current: Int, currentSize: String, totalSize: String) {}
    fun onProgress(progress: Int) {}
    fun onSuccess(fileName: String, filePath: String) {}
    fun onSuccess(url: String) {}
    fun onFail() {}
    fun onFail(useClientException: String) {}
}
