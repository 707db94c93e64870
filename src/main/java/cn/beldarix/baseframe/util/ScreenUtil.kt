package cn.beldarix.baseframe.util

import android.content.Context

/**
 * 屏幕尺寸
 */
object ScreenUtil {
    /**
     * 屏幕宽度（像素）
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
