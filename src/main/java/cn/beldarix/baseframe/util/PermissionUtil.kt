/*
 * Shows a single dialog that sends the user to this app's system settings, and requests a fixed
 * set of phone, storage and location permissions, reporting back through IPermissionResult. The
 * object keeps one shared dialog reference: showPermissionDialog replaces it, and the buttons and
 * dismiss clear it. requestPermissions calls initAlivcVod once write-storage access is confirmed.
 * It calls permissionResult when the request stream ends, or calls both at once if everything is
 * already granted.
 */
package cn.beldarix.baseframe.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v7.app.AlertDialog
import cn.beldarix.baseframe.R
import com.tbruyelle.rxpermissions2.RxPermissions

object PermissionUtil {

    /**
     * The reference is set to null only when the dialog is dismissed while it is showing.
     */
    private var openAppDetDialog: AlertDialog? = null

    fun showPermissionDialog(activity: Activity, str: String) {
        // A dialog still on screen is closed before a new one is built. A tracked dialog that is
        // not showing is simply overwritten.
        if (null != openAppDetDialog) {
            if (openAppDetDialog!!.isShowing) {
                openAppDetDialog!!.dismiss()
                openAppDetDialog = null
            }
        }
        val builder = AlertDialog.Builder(activity)
        // str is appended directly to the app name with no separator.
        builder.setMessage(activity.getString(R.string.app_name) + str)
        builder.setPositiveButton("去设置") { _, _ ->
            val intent = Intent()
            // Opens this app's details page in system settings. NO_HISTORY and
            // EXCLUDE_FROM_RECENTS keep that screen out of the back stack and the recents list.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:" + activity.packageName)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
            activity.startActivity(intent)
            if (null != openAppDetDialog) {
                if (openAppDetDialog!!.isShowing) {
                    openAppDetDialog!!.dismiss()
                    openAppDetDialog = null
                }
            }
        }
        // Back presses and outside taps do not close the dialog, so it closes only through a
        // button or dismiss.
        builder.setCancelable(false)
        builder.setNegativeButton("暂不设置") { _, _ ->
            if (null != openAppDetDialog) {
                if (openAppDetDialog!!.isShowing) {
                    openAppDetDialog!!.dismiss()
                    openAppDetDialog = null
                }
            }
        }
        openAppDetDialog = builder.create()
        if (null != openAppDetDialog) {
            if (!openAppDetDialog!!.isShowing) {
                openAppDetDialog!!.show()
            }
        }
    }

    /**
     * Clears the reference only while the dialog is showing. A dialog closed by a button has
     * already released its reference.
     */
    fun dismiss() {
        if (null != openAppDetDialog) {
            if (openAppDetDialog!!.isShowing) {
                openAppDetDialog!!.dismiss()
                openAppDetDialog = null
            }
        }
    }

    fun requestPermissions(activity: Activity, permissionResult: IPermissionResult) {
        // The request is made only if at least one of the five permissions is missing, and then
        // all five are requested together.
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) ||
            PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
            PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ||
            PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) ||
            PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
        ) {
            val rxPermissions = RxPermissions(activity)
            // requestEach emits one result per permission and then completes. The error and
            // completion handlers both call permissionResult, so it runs once, after the
            // individual results.
            rxPermissions
                .requestEach(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                .subscribe({ t ->
                    if (t != null) {
                        if (t.granted) {
                            LogUtil.show(t.name + " is granted.")
                            // Matches by name fragment, so initAlivcVod runs only when
                            // write-storage access is granted in this request, and before
                            // permissionResult.
                            if (t.name.contains(
                                    "WRITE_EXTERNAL_STORAGE",
                                    ignoreCase = true
                                )
                            ) {
                                permissionResult.initAlivcVod(activity)
                            }
                        } else if (t.shouldShowRequestPermissionRationale) {
                            LogUtil.show(t.name + " is denied. More info should be provided.")
                        } else {
                            LogUtil.show(t.name + " is denied.")
                        }
                    }
                }, {
                    permissionResult.permissionResult()
                }, {
                    permissionResult.permissionResult()
                })
        } else {
            // All five are already granted, so both callbacks run synchronously in the same order
            // as on the request path.
            permissionResult.initAlivcVod(activity)
            permissionResult.permissionResult()
        }
    }

    interface IPermissionResult {
        fun permissionResult()
        /**
         * The empty default lets implementers override only permissionResult.
         */
        fun initAlivcVod(activity: Activity){}
    }
}
