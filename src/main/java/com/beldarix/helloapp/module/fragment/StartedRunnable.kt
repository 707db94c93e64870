/*
 * Posted when a download starts: shows the loader at 0.
 */
package com.beldarix.helloapp.module.fragment

class StartedRunnable(private val listener: DownloadVodListener) : Runnable {
    override fun run() {
        listener.fragment.mContext.setLoading(true, true, true, 0)
    }
}
