package cn.beldarix.baseframe.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import cn.beldarix.baseframe.base.App

/**
 * 调起百度地图 / 高德地图导航；起点经纬度为 0 时从当前位置出发
 */
object MapNaviUtils {

    private const val PN_BAIDU_MAP = "com.baidu.BaiduMap"
    private const val PN_GAODE_MAP = "com.autonavi.minimap"

    fun isBaiduMapInstalled(): Boolean = isInstalled(PN_BAIDU_MAP)

    fun isGdMapInstalled(): Boolean = isInstalled(PN_GAODE_MAP)

    private fun isInstalled(packageName: String): Boolean = try {
        App.instance().packageManager.getPackageInfo(packageName, 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * 百度地图驾车导航
     */
    fun openBaiDuNavi(context: Context, slat: Double, slon: Double, sname: String?, dlat: Double, dlon: Double, dname: String?) {
        val builder = StringBuilder("baidumap://map/direction?mode=driving")
        if (slat != 0.0 || slon != 0.0) {
            builder.append("&origin=latlng:").append(slat).append(",").append(slon)
                    .append("|name:").append(Uri.encode(sname ?: ""))
        }
        builder.append("&destination=latlng:").append(dlat).append(",").append(dlon)
                .append("|name:").append(Uri.encode(dname ?: ""))
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString())).setPackage(PN_BAIDU_MAP))
    }

    /**
     * 高德地图路线规划（驾车）
     */
    fun openGaoDeNavi(context: Context, slat: Double, slon: Double, sname: String?, dlat: Double, dlon: Double, dname: String?) {
        val builder = StringBuilder("amapuri://route/plan?sourceApplication=").append(Uri.encode(context.packageName))
        if (slat != 0.0 || slon != 0.0) {
            builder.append("&slat=").append(slat).append("&slon=").append(slon)
                    .append("&sname=").append(Uri.encode(sname ?: ""))
        }
        builder.append("&dlat=").append(dlat).append("&dlon=").append(dlon)
                .append("&dname=").append(Uri.encode(dname ?: "")).append("&dev=0&t=0")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(builder.toString())).setPackage(PN_GAODE_MAP))
    }
}
