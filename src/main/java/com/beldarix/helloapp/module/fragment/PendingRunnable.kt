/*
 * Posted when a download is pending: shows the loader at 0.
 */
package com.beldarix.helloapp.module.fragment

class PendingRunnable(private val listener: DownloadVodListener) : Runnable {
    override fun run() {
        listener.fragment.mContext.setLoading(true, true, true, 0)
    }
}
