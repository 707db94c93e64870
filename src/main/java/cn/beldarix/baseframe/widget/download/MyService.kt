/*
 * A started service that downloads an update package with FileDownloader and then opens the system
 * installer for it. onStartCommand reads the URL, version name and notification flag from the
 * intent extras and starts one download for each new URL. downloadingUrl holds the URL in progress
 * and is cleared when the task completes, pauses or fails. Listener callbacks update a single
 * progress notification; on completion the service installs the file and stops itself, and on
 * error it also stops itself.
 */
package cn.beldarix.baseframe.widget.download

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.support.v4.app.NotificationCompat
import android.support.v4.content.FileProvider
import android.util.Log

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

import java.io.File

/**
 * 应用内更新的下载服务
 * 收到安装包地址后用 FileDownloader 下载到 filesDir/update/，在通知栏显示进度，下载完成后打开安装界面
 * 安装界面经 FileProvider（authority 为 包名.fileprovider，路径见 res/xml/update_app_file_paths.xml）取得安装包
 */
class MyService : Service() {

    /**
     * While this is set, a start request with the same URL is ignored, so repeated taps do not
     * start a second download.
     */
    private var downloadingUrl: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // FileDownloader is set up once per service instance, before any task is created in
        // download.
        FileDownloader.setup(applicationContext)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val url = intent?.getStringExtra(EXTRA_APK_URL)
        // A missing or empty URL is ignored, as is the URL already downloading.
        if (!url.isNullOrEmpty() && url != downloadingUrl) {
            downloadingUrl = url
            download(
                url,
                intent.getStringExtra(EXTRA_VERSION_NAME) ?: "",
                intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, true)
            )
        }
        // NOT_STICKY: if the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY
    }

    private fun download(url: String, versionName: String, showNotification: Boolean) {
        // The file name includes the version name, for example update_2.1.apk; an empty name gives
        // update_.apk, and a later download of the same version writes to the same path.
        val file = File(File(filesDir, "update"), "update_$versionName.apk")
        file.parentFile?.mkdirs()
        FileDownloader.getImpl().create(url)
            .setPath(file.absolutePath)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    if (showNotification) notifyProgress("准备下载", 0, 0)
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    if (showNotification) {
                        // Long arithmetic keeps soFarBytes * 100 from overflowing Int. Example:
                        // 3,000,000 of 12,000,000 bytes gives 25. A total of 0 or less shows 0.
                        val percent = if (totalBytes > 0) (soFarBytes * 100L / totalBytes).toInt() else 0
                        notifyProgress("正在下载 $percent%", percent, 100)
                    }
                }

                override fun completed(task: BaseDownloadTask?) {
                    // Cleared before installing, so a later request for the same URL can start
                    // again.
                    downloadingUrl = null
                    if (showNotification) notifyProgress("下载完成", 100, 100)
                    install(file)
                    stopSelf()
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    downloadingUrl = null
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    downloadingUrl = null
                    Log.e(TAG, "download failed: $url", e)
                    if (showNotification) notifyProgress("下载失败", 0, 0)
                    stopSelf()
                }

                override fun warn(task: BaseDownloadTask?) {
                }
            })
            .start()
    }

    /**
     * Every update reuses NOTIFICATION_ID, so it replaces the previous one, and setOnlyAlertOnce
     * keeps later updates from alerting again. From Android O the channel is created on each call,
     * which leaves an existing channel unchanged.
     */
    private fun notifyProgress(text: String, progress: Int, max: Int) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW))
        }
        // A max of 0 with progress 0, as used for the pending, failed and similar states, shows no
        // progress bar.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(applicationInfo.icon)
            .setContentTitle("应用更新")
            .setContentText(text)
            .setOnlyAlertOnce(true)
            .setProgress(max, progress, false)
            .build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    private fun install(file: File) {
        // From Android N a file URI cannot be passed to another app, so a content URI from the
        // FileProvider is used. Without a matching provider, getUriForFile throws
        // IllegalArgumentException and installing is skipped.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            } catch (e: IllegalArgumentException) {
                Log.e(TAG, "no FileProvider for $packageName.fileprovider", e)
                return
            }
        } else {
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(intent)
    }

    companion object {
        private const val TAG = "MyService"
        private const val CHANNEL_ID = "app_update"
        private const val NOTIFICATION_ID = 1003

        /**
         * Extra keys that onStartCommand reads and UpdateAppUtils2 fills.
         */
        const val EXTRA_APK_URL = "apkPath"
        const val EXTRA_VERSION_NAME = "serverVersionName"
        const val EXTRA_SHOW_NOTIFICATION = "showNotification"
    }
}
