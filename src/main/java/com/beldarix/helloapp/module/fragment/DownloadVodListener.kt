/*
 * Download callbacks for the video saved at apkLocalPath. Each event that updates the UI wraps
 * this listener in a Runnable and posts it through the fragment activity's runOnUiThread. The
 * Runnables read fragment, apkLocalPath and context back from the listener, so that UI work runs
 * on the UI thread. Pending and started both show the loader at zero.
 */
package com.beldarix.helloapp.module.fragment

import android.content.Context

import cn.beldarix.baseframe.base.BaseFragment

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener

class DownloadVodListener(val fragment: BaseFragment, val apkLocalPath: String, val context: Context) :
        FileDownloadLargeFileListener() {
        /**
         * Warnings and pauses change nothing on screen.
         */
        override fun warn(task: BaseDownloadTask) {
        }

        override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
            fragment.mContext.runOnUiThread(PendingRunnable(this))

        }

        override fun started(task: BaseDownloadTask) {
            super.started(task)
            fragment.mContext.runOnUiThread(StartedRunnable(this))
        }

        override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
            // A new ProgressRunnable per callback captures that call's byte counts.
            fragment.mContext.runOnUiThread(ProgressRunnable(this, soFarBytes, totalBytes))
        }

        override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
        }

        override fun completed(task: BaseDownloadTask) {
            fragment.mContext.runOnUiThread(CompletedRunnable(this))

        }

        override fun error(task: BaseDownloadTask, e: Throwable) {
            fragment.mContext.runOnUiThread(ErrorRunnable(this))

        }

    }
