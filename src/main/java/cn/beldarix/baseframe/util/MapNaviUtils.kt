package cn.beldarix.baseframe.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import cn.beldarix.baseframe.base.App

/**
 * 调起百度地图、高德地图导航
 */
object MapNaviUtils {
    private const val BAIDU_PACKAGE = "com.baidu.BaiduMap"
    private const val GAODE_PACKAGE = "com.autonavi.minimap"

    fun isBaiduMapInstalled(): Boolean = isInstalled(BAIDU_PACKAGE)

    fun isGdMapInstalled(): Boolean = isInstalled(GAODE_PACKAGE)

    private fun isInstalled(packageName: String): Boolean = try {
        App.instance().packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * 百度地图导航：起点为 0 时从当前位置出发
     */
    fun openBaiDuNavi(context: Context, startLat: Double, startLon: Double, startName: String?, endLat: Double, endLon: Double, endName: String) {
        val origin = if (startLat == 0.0 && startLon == 0.0) "" else "origin=latlng:$startLat,$startLon|name:${startName ?: ""}&"
        val uri = "baidumap://map/direction?${origin}destination=latlng:$endLat,$endLon|name:${Uri.encode(endName)}&mode=driving&src=${context.packageName}"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(BAIDU_PACKAGE))
    }

    /**
     * 高德地图导航：起点为 0 时从当前位置出发
     */
    fun openGaoDeNavi(context: Context, startLat: Double, startLon: Double, startName: String?, endLat: Double, endLon: Double, endName: String) {
        val origin = if (startLat == 0.0 && startLon == 0.0) "" else "slat=$startLat&slon=$startLon&sname=${Uri.encode(startName ?: "")}&"
        val uri = "amapuri://route/plan/?${origin}dlat=$endLat&dlon=$endLon&dname=${Uri.encode(endName)}&dev=0&t=0&sourceApplication=${context.packageName}"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(GAODE_PACKAGE))
    }
}
