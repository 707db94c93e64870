/*
 * Runs on the UI thread when a download completes. It hides the loader, hands the saved file to
 * SingleMediaScanner and toasts success with the path.
 */
package com.beldarix.helloapp.module.fragment

import cn.beldarix.baseframe.util.SingleMediaScanner
import cn.beldarix.baseframe.util.showToastCenterText

import java.io.File

class CompletedRunnable(private val listener: DownloadVodListener) : Runnable {
    override fun run() {
        listener.fragment.mContext.setLoading(false)
        val file = File(listener.apkLocalPath)
        // When no file exists at the path, the scan is skipped, but the success toast still shows.
        if (file.exists()) {
            SingleMediaScanner(listener.context, file, null)
        }

        showToastCenterText(listener.fragment.mContext, "下载成功:\n" + listener.apkLocalPath)

    }
}
