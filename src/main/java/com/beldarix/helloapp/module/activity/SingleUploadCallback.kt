/*
 * Receives the events of one OSS image upload. Progress is only logged. Success goes to
 * SingleUploadSuccessRunnable and failure to SingleUploadFailRunnable, each posted to
 * DianpuShenqingActivity's UI thread.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

class SingleUploadCallback(val activity: DianpuShenqingActivity) : OSSUploadProgressCallback {

    /**
     * Progress is logged with the calling thread's name and is never shown to the user.
     */
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======$current" +
                "===========currentSize======$currentSize" +
                "==========totalSize=======$totalSize" +
                "========" + Thread.currentThread().name)
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========" + Thread.currentThread().name)
        // runOnUiThread runs the runnable on the main thread, at once if already there, so the
        // activity's fields and views change only on that thread.
        activity.runOnUiThread(SingleUploadSuccessRunnable(this, fileName))
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        activity.runOnUiThread(SingleUploadFailRunnable(this))
    }
}
