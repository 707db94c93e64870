/*
 * Receives the OSS events for one step of the typed image upload chain. On success it passes its
 * type and the returned file name to TypedUploadSuccessRunnable. Failure goes to
 * TypedUploadFailRunnable. Both are posted with runOnUiThread, so the activity's fields change
 * only on the main thread, and progress is only logged.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

/**
 * type is not read here; it only tells the success runnable which field to fill and which step to
 * start next.
 */
class TypedUploadCallback(val activity: DianpuShenqingActivity, val type: Int) : OSSUploadProgressCallback {

    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======$current" +
                "===========currentSize======$currentSize" +
                "==========totalSize=======$totalSize" +
                "========" + Thread.currentThread().name)
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========" + Thread.currentThread().name)
        activity.runOnUiThread(TypedUploadSuccessRunnable(this, fileName))
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        activity.runOnUiThread(TypedUploadFailRunnable(this))
    }
}
