/*
 * Advances the typed upload chain on the UI thread. It stores the returned file name in the field
 * for the finished step, then uploads the next field with the next type.
 */
package com.beldarix.helloapp.module.activity

class TypedUploadSuccessRunnable(private val callback: TypedUploadCallback, private val fileName: String) : Runnable {

    override fun run() {
        // Uploads run in a chain: front side, back side, business licence, operating permit, then the storefront image
        when (callback.type) {
            114 -> {
                callback.activity.headIconJust = fileName
                callback.activity.uploadUrl(callback.activity.headIconBack, 115)
            }
            115 -> {
                callback.activity.headIconBack = fileName
                callback.activity.uploadUrl(callback.activity.headIconYingyezz, 116)
            }
            116 -> {
                callback.activity.headIconYingyezz = fileName
                callback.activity.uploadUrl(callback.activity.headIconJingyxkz, 117)
            }
            117 -> {
                callback.activity.headIconJingyxkz = fileName
                callback.activity.uploadUrl()
            }
        }
    }
}
