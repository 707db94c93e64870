package cn.beldarix.baseframe.statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.support.annotation.ColorRes
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 状态栏设置：颜色、透明、深色字体、内容是否留出状态栏高度、键盘弹出时调整布局
 */
class ImmersionBar private constructor(private val activity: Activity) {

    private var statusBarColor = Color.TRANSPARENT
    private var isTransparent = false
    private var isDarkFont = false
    private var isFitsSystemWindows = false
    private var isKeyboardEnable = false
    private var softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE

    fun statusBarDarkFont(isDarkFont: Boolean): ImmersionBar {
        this.isDarkFont = isDarkFont
        return this
    }

    fun statusBarDarkFont(isDarkFont: Boolean, alpha: Float): ImmersionBar {
        return statusBarDarkFont(isDarkFont)
    }

    fun fitsSystemWindows(fits: Boolean): ImmersionBar {
        isFitsSystemWindows = fits
        return this
    }

    fun transparentStatusBar(): ImmersionBar {
        isTransparent = true
        statusBarColor = Color.TRANSPARENT
        return this
    }

    fun statusBarColor(@ColorRes color: Int): ImmersionBar {
        isTransparent = false
        statusBarColor = activity.resources.getColor(color)
        return this
    }

    fun keyboardEnable(enable: Boolean): ImmersionBar {
        isKeyboardEnable = enable
        return this
    }

    fun keyboardEnable(enable: Boolean, softInputMode: Int): ImmersionBar {
        this.softInputMode = softInputMode
        return keyboardEnable(enable)
    }

    fun init() {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = statusBarColor
        }
        var flags = window.decorView.systemUiVisibility
        if (isTransparent) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (isDarkFont) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        content?.getChildAt(0)?.fitsSystemWindows = isFitsSystemWindows
        if (isKeyboardEnable) {
            window.setSoftInputMode(softInputMode)
        }
    }

    fun destroy() {
    }

    companion object {
        fun with(activity: Activity): ImmersionBar {
            return ImmersionBar(activity)
        }
    }
}
