/*
 * Posted on a download error: hides the loader and toasts a generic error; the throwable is not
 * shown.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.util.showToastCenterText

class ErrorRunnable(private val listener: DownloadVodListener) : Runnable {
    override fun run() {
        listener.fragment.mContext.setLoading(false)
        showToastCenterText(listener.fragment.mContext, "下载出错")

    }
}
