package com.beldarix.helloapp.module.fragment

import android.content.Context
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.util.SingleMediaScanner
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import java.io.File

class DownloadVodListener(private val fragment: MainFragment,private val apkLocalPath:String,private val context:Context):FileDownloadLargeFileListener() {

    override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
        // Every UI change is posted to the UI thread, so these callbacks work whichever thread
        // calls them.
        fragment.mContext.runOnUiThread {
            // Pending and started both show the cancel-proof horizontal bar at 0.
            fragment.mContext.setLoading(true,unableCancel = true,isHorizontal = true,progress = 0)
        }
    }

    override fun started(task: BaseDownloadTask) {
        super.started(task)
        fragment.mContext.runOnUiThread {
            fragment.mContext.setLoading(true,unableCancel = true,isHorizontal = true,progress = 0)
        }
    }

    override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
        fragment.mContext.runOnUiThread {
            // Only update the progress while the loading popup is still visible
            if(fragment.mContext.mPopWindow.isShowing){
                // Float math avoids integer truncation. For example, 50 of 200 bytes gives 25.
                fragment.mContext.setLoading(true,unableCancel = true,isHorizontal = true,progress = (soFarBytes*100.0f/totalBytes).toInt())
            }
        }
    }

    override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {

    }

    override fun completed(task: BaseDownloadTask) {
        fragment.mContext.runOnUiThread {
            fragment.mContext.setLoading(false)
            val file= File(apkLocalPath)
            if(file.exists()){
                // Only a file that exists on disk is passed to SingleMediaScanner.
                SingleMediaScanner(context, file, null)
            }
            fragment.mContext.showToastCenterText("下载成功:\n$apkLocalPath")
        }
    }

    override fun error(task: BaseDownloadTask, e: Throwable) {
        fragment.mContext.runOnUiThread {
            // Hides the bar so a failed download does not leave it stuck on screen.
            fragment.mContext.setLoading(false)
            fragment.mContext.showToastCenterText("下载出错")
        }
    }

    override fun warn(task: BaseDownloadTask) {

    }
}
