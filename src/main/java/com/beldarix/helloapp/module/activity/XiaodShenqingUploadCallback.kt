/*
 * Handles progress, success and failure for a single image upload and logs each event with the
 * current thread name. Success and failure are passed to runnables through runOnUiThread, so
 * activity fields and views change only on the UI thread. The type is carried along so the success
 * runnable knows which step of the 114/115 chain finished.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback

class XiaodShenqingUploadCallback constructor(val activity: XiaodShenqingActivity, val type: Int) : OSSUploadProgressCallback {

    /**
     * Progress is only logged and no UI is updated.
     */
    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
        LogUtil.show("=======current=======" + current + "===========currentSize======" +
                currentSize + "==========totalSize=======" + totalSize + "========" + Thread.currentThread().name)
    }

    override fun onSuccess(fileName: String, filePath: String) {
        LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath +
                "========" + Thread.currentThread().name)
        // filePath is logged, but only fileName is passed on.
        activity.runOnUiThread(XiaodShenqingSuccessRunnable(this, fileName))
    }

    override fun onFail() {
        LogUtil.show("========" + Thread.currentThread().name)
        activity.runOnUiThread(XiaodShenqingFailRunnable(this))
    }

}
