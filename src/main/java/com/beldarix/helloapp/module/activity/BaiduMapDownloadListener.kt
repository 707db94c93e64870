/*
 * Opens Baidu Map's client download page with an ACTION_VIEW intent when the not-installed tip
 * dialog is confirmed, using the context of the MapNaviDismissListener that created it.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.net.Uri
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.showToast
import com.beldarix.helloapp.R

class BaiduMapDownloadListener(private val listener: MapNaviDismissListener) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        try {
            val uri = Uri.parse("http://map.baidu.com/zt/client/index/")
            val it = Intent(Intent.ACTION_VIEW, uri)
            listener.activity.mContext.startActivity(it)
            listener.activity.mContext.overridePendingTransition(
                R.anim.push_bottom_in,
                R.anim.push_bottom_no
            )
        } catch (e: Exception) {
            // Starting the intent can throw, so any failure is logged and reported with an error
            // toast.
            e.printStackTrace()
            showToast(listener.activity.mContext, "链接地址错误")
        }
    }
}
