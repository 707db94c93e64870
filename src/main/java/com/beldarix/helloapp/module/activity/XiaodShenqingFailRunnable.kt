/*
 * Runs on the UI thread after an upload fails, clearing the loading state and showing a failure
 * toast.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.util.showToast

class XiaodShenqingFailRunnable(private val callback: XiaodShenqingUploadCallback) : Runnable {

    override fun run() {
        callback.activity.setLoading(false)
        callback.activity.showToast("上传图片失败")
    }
}
