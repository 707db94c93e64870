/*
 * Sets the loader to a whole percentage, only while its popup is still showing.
 */
package com.beldarix.helloapp.module.fragment

class ProgressRunnable(private val listener: DownloadVodListener, private val soFarBytes: Long, private val totalBytes: Long) : Runnable {
    override fun run() {
        if (listener.fragment.mContext.mPopWindow.isShowing) {
            // Example: 250 of 1000 bytes gives 25.
            listener.fragment.mContext.setLoading(true, true, true,
                    (soFarBytes * 100.0f / totalBytes).toInt())
        }

    }
}
