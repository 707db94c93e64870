/*
 * Routes a dialog's dismiss type to map navigation: type 1 picks Baidu Map, type 2 Gaode Map, and
 * any other value does nothing. If the chosen app is installed, it is launched toward the stored
 * destination. Otherwise a tip dialog offers the download. Its listener keeps a reference to this
 * object so that it can reach the activity's context.
 */
package com.beldarix.helloapp.module.activity

import android.content.Context
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.MapNaviUtils
import com.beldarix.helloapp.module.dialog.AppTipDialogFragment

/**
 * Holds the destination coordinates, its name and the owning activity; the download listeners read
 * activity back through this object.
 */
class MapNaviDismissListener(
    val activity: YuedanDetailActivity,
    val latitude: Double,
    val longitude: Double,
    val addressName: String
) : BaseDialogFragment.OnDismissListener {
    override fun onDismissClick(type: Int) {
        //1, 百度地图。 2，高德地图。
        when (type) {
            1 -> if (MapNaviUtils.isBaiduMapInstalled()) {
                //打开百度地图及导航
                MapNaviUtils.openBaiDuNavi(
                    activity.mContext as Context,
                    0.0,
                    0.0,
                    null,
                    latitude,
                    longitude,
                    addressName
                )
            } else {
                //提示是否跳转下载地址
                AppTipDialogFragment.newInstance("还未安装百度地图！\n是否下载百度地图？").apply {
                    // The qualified this is needed: inside apply, plain this is the dialog, not
                    // this listener.
                    mOnDismissListener = BaiduMapDownloadListener(this@MapNaviDismissListener)
                    show(
                        this@MapNaviDismissListener.activity.mContext.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            }
            2 -> if (MapNaviUtils.isGdMapInstalled()) {
                //打开高德地图及导航
                MapNaviUtils.openGaoDeNavi(
                    activity.mContext as Context,
                    0.0,
                    0.0,
                    null,
                    latitude,
                    longitude,
                    addressName
                )
            } else {
                // The Gaode branch mirrors the Baidu one; only the prompt and the download
                // listener differ.
                AppTipDialogFragment.newInstance("还未安装高德地图！\n是否下载高德地图？").apply {
                    mOnDismissListener = GaodeMapDownloadListener(this@MapNaviDismissListener)
                    show(
                        this@MapNaviDismissListener.activity.mContext.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            }
        }
    }
}
