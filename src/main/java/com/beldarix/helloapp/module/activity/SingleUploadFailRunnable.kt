/*
 * On the UI thread after a failed single upload, this clears loading and shows an "image upload
 * failed" toast.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.util.showToast

class SingleUploadFailRunnable(private val callback: SingleUploadCallback) : Runnable {

    override fun run() {
        callback.activity.setLoading(false)
        callback.activity.showToast("上传图片失败")
    }
}
