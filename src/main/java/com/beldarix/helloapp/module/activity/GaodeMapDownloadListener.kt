/*
 * Opens the AutoNavi site with an ACTION_VIEW intent when the Gaode-not-installed tip dialog is
 * confirmed, using the owning MapNaviDismissListener's context.
 */
package com.beldarix.helloapp.module.activity

import android.content.Intent
import android.net.Uri
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.util.showToast
import com.beldarix.helloapp.R

class GaodeMapDownloadListener(private val listener: MapNaviDismissListener) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        try {
            val uri = Uri.parse("http://www.autonavi.com/")
            val it = Intent(Intent.ACTION_VIEW, uri)
            listener.activity.mContext.startActivity(it)
            // The push-bottom animations replace the default transition; they are skipped when
            // startActivity throws, because control jumps to the catch.
            listener.activity.mContext.overridePendingTransition(
                R.anim.push_bottom_in,
                R.anim.push_bottom_no
            )
        } catch (e: Exception) {
            e.printStackTrace()
            showToast(listener.activity.mContext, "链接地址错误")
        }
    }
}
