// Stand-in for the Aliyun short-video downloader (com.aliyun.downloader, not served by any
// registry), handing on to liulishuo FileDownloader: startTask downloads model.getDownload() to
// model.getPath(), reports to the callback on the main thread, and on success records the model
// in the DbController.
package com.aliyun.downloader;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Keeps one shared DownloaderManager. Each startTask sets up FileDownloader and sends the
 * paused-free events to the callback as percentages, where percent gives 0 when the total is
 * unknown. On completion it replaces the model's path with the task's target file before inserting
 * the model into the shared DbController.
 */
public class DownloaderManager {
    private static final DownloaderManager INSTANCE = new DownloaderManager();

    private final DbController dbController = new DbController();

    public static DownloaderManager getInstance() {
        return INSTANCE;
    }

    public DbController getDbController() {
        return dbController;
    }

    /** Starts the download and returns its id. */
    public int startTask(Context context, final FileDownloaderModel model, final FileDownloaderCallback callback) {
        FileDownloader.setup(context.getApplicationContext());
        return FileDownloader.getImpl().create(model.getDownload())
                .setPath(model.getPath())
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        callback.onStart(task.getId(), soFarBytes, totalBytes, percent(soFarBytes, totalBytes));
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        callback.onProgress(task.getId(), soFarBytes, totalBytes, task.getSpeed(),
                                percent(soFarBytes, totalBytes));
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        model.setPath(task.getTargetFilePath());
                        dbController.insert(model);
                        callback.onFinish(task.getId(), task.getTargetFilePath());
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        callback.onError(task, e);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                    }
                })
                .start();
    }

    private static int percent(long soFarBytes, long totalBytes) {
        return totalBytes > 0 ? (int) (soFarBytes * 100 / totalBytes) : 0;
    }
}
