/*
 * Ends a failed step of the typed chain: it clears loading, shows an "image upload failed" toast
 * and starts no later step.
 */
package com.beldarix.helloapp.module.activity

import cn.beldarix.baseframe.util.showToast

class TypedUploadFailRunnable(private val callback: TypedUploadCallback) : Runnable {

    override fun run() {
        callback.activity.setLoading(false)
        callback.activity.showToast("上传图片失败")
    }
}
