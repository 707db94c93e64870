/*
 * A builder-style in-app update prompt. The setters store values and return this. update()
 * compares the server version code with the installed one and, if the server is newer, shows a
 * dialog whose confirm button starts MyService with the package URL, version name and notification
 * flag. checkBy and downloadBy accept a value but change nothing.
 */
package cn.beldarix.baseframe.widget.download

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.widget.Toast

/**
 * 应用内更新：
 * UpdateAppUtils2.from(activity).checkBy(CHECK_BY_VERSION_CODE).serverVersionCode(..).serverVersionName(..)
 *     .apkPath(..).showNotification(..).updateInfo(..).downloadBy(DOWNLOAD_BY_APP).isForce(..).update()
 * 服务器版本号大于本机版本号时弹出更新说明，确认后由 MyService 在应用内下载并安装
 * 只有按版本号检查（1002）、应用内下载（1003）这一种方式
 */
class UpdateAppUtils2 private constructor(private val activity: Activity) {

    /**
     * With the default of 0, update() stays silent until a server code above the installed one is
     * set.
     */
    private var serverVersionCode = 0
    private var serverVersionName = ""
    private var apkPath = ""
    private var showNotification = true
    private var updateInfo = ""
    private var isForce = false

    /**
     * 只按版本号检查（CHECK_BY_VERSION_CODE）
     */
    @Suppress("UNUSED_PARAMETER")
    fun checkBy(checkBy: Int): UpdateAppUtils2 {
        return this
    }

    fun serverVersionCode(serverVersionCode: Int): UpdateAppUtils2 {
        this.serverVersionCode = serverVersionCode
        return this
    }

    fun serverVersionName(serverVersionName: String?): UpdateAppUtils2 {
        this.serverVersionName = serverVersionName ?: ""
        return this
    }

    fun apkPath(apkPath: String?): UpdateAppUtils2 {
        this.apkPath = apkPath ?: ""
        return this
    }

    fun showNotification(showNotification: Boolean): UpdateAppUtils2 {
        this.showNotification = showNotification
        return this
    }

    fun updateInfo(updateInfo: String?): UpdateAppUtils2 {
        this.updateInfo = updateInfo ?: ""
        return this
    }

    /**
     * 只在应用内下载（DOWNLOAD_BY_APP）
     */
    @Suppress("UNUSED_PARAMETER")
    fun downloadBy(downloadBy: Int): UpdateAppUtils2 {
        return this
    }

    /**
     * 强制更新：对话框不能取消，没有“以后再说”
     */
    fun isForce(isForce: Boolean): UpdateAppUtils2 {
        this.isForce = isForce
        return this
    }

    fun update() {
        @Suppress("DEPRECATION")
        val localVersionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        // An equal or lower server code, or an activity that is finishing, returns without a
        // dialog. Example: installed 12 with server 12 shows nothing; server 13 shows the dialog.
        if (serverVersionCode <= localVersionCode || activity.isFinishing) return
        // A forced update makes the dialog non-cancelable and leaves out the negative button, so
        // its only button starts the download.
        val builder = AlertDialog.Builder(activity)
            .setTitle("发现新版本 $serverVersionName")
            .setMessage(updateInfo)
            .setCancelable(!isForce)
            .setPositiveButton("立即更新") { _, _ -> startDownload() }
        if (!isForce) {
            builder.setNegativeButton("以后再说", null)
        }
        builder.show()
    }

    private fun startDownload() {
        // An empty package URL makes the confirm button do nothing.
        if (apkPath.isEmpty()) return
        val intent = Intent(activity, MyService::class.java)
        intent.putExtra(MyService.EXTRA_APK_URL, apkPath)
        intent.putExtra(MyService.EXTRA_VERSION_NAME, serverVersionName)
        intent.putExtra(MyService.EXTRA_SHOW_NOTIFICATION, showNotification)
        // MyService ignores the request if the same URL is already downloading.
        activity.startService(intent)
        Toast.makeText(activity, "正在后台下载新版本", Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * 按版本号检查
         */
        const val CHECK_BY_VERSION_CODE = 1002

        /**
         * 应用内下载
         */
        const val DOWNLOAD_BY_APP = 1003

        /**
         * Entry point; each call returns a fresh builder tied to the activity that will host the
         * dialog and start the service.
         */
        fun from(activity: Activity): UpdateAppUtils2 {
            return UpdateAppUtils2(activity)
        }
    }
}
