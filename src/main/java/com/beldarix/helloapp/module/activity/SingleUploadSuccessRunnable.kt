/*
 * Stores the uploaded file name in headIcon first, so it is already set when requestUpdateInfo is
 * called.
 */
package com.beldarix.helloapp.module.activity

class SingleUploadSuccessRunnable(private val callback: SingleUploadCallback, private val fileName: String) : Runnable {

    override fun run() {
        callback.activity.headIcon = fileName
        callback.activity.requestUpdateInfo()
    }
}
