/*
 * Opens the driving route screens of the Baidu and Gaode map apps by building their URI schemes
 * and sending ACTION_VIEW intents bound to each app's package. Installation is checked through the
 * package manager of App.instance(), separately from the open methods. Input is bd09: the Baidu
 * URI passes it as is with coord_type=bd09ll, while the Gaode URI first converts every point with
 * bd09ToGcj02. A start point of exactly 0,0 leaves out the origin parameters.
 */
package cn.beldarix.baseframe.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import cn.beldarix.baseframe.base.App
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 用百度地图、高德地图导航；坐标为百度坐标（bd09），起点为 0 时从当前位置出发
 */
object MapNaviUtils {
    private const val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    private const val PN_GAODE_MAP = "com.autonavi.minimap"

    fun isBaiduMapInstalled(): Boolean = isInstalled(PN_BAIDU_MAP)

    fun isGdMapInstalled(): Boolean = isInstalled(PN_GAODE_MAP)

    private fun isInstalled(packageName: String): Boolean {
        return try {
            // getPackageInfo throws NameNotFoundException for a missing package, and that is the
            // only exception mapped to false.
            App.instance().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * 打开百度地图驾车导航
     */
    fun openBaiDuNavi(context: Context, slat: Number, slon: Number, sname: String?, dlat: Double, dlon: Double, dname: String?) {
        val uri = StringBuilder("baidumap://map/direction?")
        // Either coordinate being nonzero counts as a start point; only an exact 0,0 leaves it
        // out.
        if (slat.toDouble() != 0.0 || slon.toDouble() != 0.0) {
            // Names are URI-encoded because they may hold Chinese text or separators such as | and
            // &. A null name falls back to a fixed label.
            uri.append("origin=latlng:").append(slat).append(',').append(slon).append("|name:").append(Uri.encode(sname ?: "起点")).append('&')
        }
        // Example: destination 39.9, 116.4 with a null name gives
        // destination=latlng:39.9,116.4|name:, then the encoded fallback label, then
        // &coord_type=bd09ll&mode=driving&src=, then the package name.
        uri.append("destination=latlng:").append(dlat).append(',').append(dlon).append("|name:").append(Uri.encode(dname ?: "终点"))
            .append("&coord_type=bd09ll&mode=driving&src=").append(context.packageName)
        start(context, uri.toString(), PN_BAIDU_MAP)
    }

    /**
     * 打开高德地图驾车路线；高德用火星坐标（gcj02），先由百度坐标换算
     */
    fun openGaoDeNavi(context: Context, slat: Number, slon: Number, sname: String?, dlat: Double, dlon: Double, dname: String?) {
        val uri = StringBuilder("amapuri://route/plan/?sourceApplication=").append(context.packageName)
        if (slat.toDouble() != 0.0 || slon.toDouble() != 0.0) {
            // The origin is converted only when it is present; the destination is always
            // converted.
            val s = bd09ToGcj02(slat.toDouble(), slon.toDouble())
            uri.append("&slat=").append(s[0]).append("&slon=").append(s[1]).append("&sname=").append(Uri.encode(sname ?: "起点"))
        }
        val d = bd09ToGcj02(dlat, dlon)
        uri.append("&dlat=").append(d[0]).append("&dlon=").append(d[1]).append("&dname=").append(Uri.encode(dname ?: "终点"))
            .append("&dev=0&t=0")
        start(context, uri.toString(), PN_GAODE_MAP)
    }

    private fun start(context: Context, uri: String, packageName: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        // setPackage restricts the intent to that app. If the app is absent, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage(packageName)
        if (context !is Activity) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /**
     * 百度坐标转火星坐标，返回 [纬度, 经度]
     */
    private fun bd09ToGcj02(lat: Double, lon: Double): DoubleArray {
        // The conversion shifts the point by fixed offsets, expresses it in polar form, nudges the
        // radius and the angle by small sine and cosine terms, and converts back. Latitude is
        // z·sin(θ) and longitude is z·cos(θ), because x holds longitude and y holds latitude.
        val xPi = Math.PI * 3000.0 / 180.0
        val x = lon - 0.0065
        val y = lat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * xPi)
        val theta = atan2(y, x) - 0.000003 * cos(x * xPi)
        return doubleArrayOf(z * sin(theta), z * cos(theta))
    }
}
