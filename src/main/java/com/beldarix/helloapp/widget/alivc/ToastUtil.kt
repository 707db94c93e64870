/*
 * Shows a short toast from a string resource and uses the application context, so the toast does
 * not hold on to the Context that was passed in.
 */
package com.beldarix.helloapp.widget.alivc

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast

/**
 * 短视频（音乐下载等）界面的提示
 */
object ToastUtil {

    fun showToast(context: Context, @StringRes resId: Int) {
        Toast.makeText(context.applicationContext, resId, Toast.LENGTH_SHORT).show()
    }
}
