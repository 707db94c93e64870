/*
 * Debounces clicks with a single timestamp shared by every caller. A click within 500 ms of the
 * last accepted click anywhere in the app is rejected.
 */
package cn.beldarix.baseframe.util

import android.os.SystemClock

/**
 * 防止快速重复点击
 */
object FastClickUtil {
    private const val MIN_CLICK_DELAY_TIME = 500L
    /**
     * Starts one full delay before zero, so the first call is accepted even when elapsedRealtime
     * is still small. Example: now = 100 gives 100 - (-500) = 600, which is outside 0 until 500.
     */
    private var lastClickTime = -MIN_CLICK_DELAY_TIME

    /**
     * 距上次点击不到 MIN_CLICK_DELAY_TIME 毫秒时返回 true，此次点击不计入
     */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime in 0 until MIN_CLICK_DELAY_TIME) {
            return true
        }
        lastClickTime = now
        return false
    }
}
