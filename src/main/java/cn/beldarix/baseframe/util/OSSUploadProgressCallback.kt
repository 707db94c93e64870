package cn.beldarix.baseframe.util

/**
 * OSS 上传回调，实现者只重写用到的方法
 */
interface OSSUploadProgressCallback {
    fun onUploading(current: Int, currentSize: String, totalSize: String) {}
    fun onProgress(progress: Int) {}
    /** 上传成功时调用（fileName 为文件的网址）；只重写 onSuccess(url) 的实现者由它收到网址 */
    fun onSuccess(fileName: String, filePath: String) { onSuccess(fileName) }
    fun onSuccess(url: String) {}
    fun onFail() {}
    fun onFail(useClientException: String) {}
}
