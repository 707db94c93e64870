/*
 * Moves the upload chain forward on the UI thread and saves the returned file name in the field
 * that matches the callback type.
 */
package com.beldarix.helloapp.module.activity

class XiaodShenqingSuccessRunnable(private val callback: XiaodShenqingUploadCallback, private val fileName: String) : Runnable {
    override fun run() {
        // Any type other than 114 or 115 falls through and does nothing, so the chain stops.
        when (callback.type) {
            //人像面上传完成后再上传国徽面
            114 -> {
                callback.activity.headIconJust = fileName
                callback.activity.uploadUrl(callback.activity.headIconBack, 115)
            }
            //国徽面上传完成后提交资料
            115 -> {
                callback.activity.headIconBack = fileName
                callback.activity.requestUpdateInfo()
            }
        }
    }
}
