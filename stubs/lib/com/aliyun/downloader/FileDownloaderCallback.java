// Stand-in for the Aliyun short-video downloader (com.aliyun.downloader, not served by any
// registry): the progress of one download started by DownloaderManager. Override what is needed.
package com.aliyun.downloader;

import com.liulishuo.filedownloader.BaseDownloadTask;

public abstract class FileDownloaderCallback {
    /** progress is the percent done so far. */
    public void onStart(int downloadId, long soFarBytes, long totalBytes, int progress) {
    }

    /** speed is in KB/s; progress is the percent done. */
    public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
    }

    public void onFinish(int downloadId, String path) {
    }

    public void onError(BaseDownloadTask task, Throwable e) {
    }
}
