/*
 * Kotlin extensions, and plain static wrappers for Java callers, that change a view's margins or
 * size by editing its current layout params and assigning them back. Assigning layoutParams again
 * makes the view request a new layout, so the change shows up. The margin versions cast to
 * LinearLayout or FrameLayout params, so the view's params must already be of that kind, or the
 * cast throws ClassCastException.
 */
package cn.beldarix.baseframe.util

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * 设置 view 的外边距与宽高；外边距要求 view 的父布局是 LinearLayout 或 FrameLayout
 */
fun View.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as LinearLayout.LayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

@JvmName("viewSetLayoutParamsMarginLinearPlain")
fun viewSetLayoutParamsMarginLinear(view: View, left: Int, top: Int, right: Int, bottom: Int) =
    view.viewSetLayoutParamsMarginLinear(left, top, right, bottom)

fun View.viewSetLayoutParamsMarginFrame(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as FrameLayout.LayoutParams
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}

@JvmName("viewSetLayoutParamsMarginFramePlain")
fun viewSetLayoutParamsMarginFrame(view: View, left: Int, top: Int, right: Int, bottom: Int) =
    view.viewSetLayoutParamsMarginFrame(left, top, right, bottom)

/**
 * Width and height are pixels or the MATCH_PARENT and WRAP_CONTENT constants; any parent's params
 * type works because only the base fields change.
 */
fun View.viewSetLayoutParamsWh(width: Int, height: Int) {
    val params = layoutParams
    params.width = width
    params.height = height
    layoutParams = params
}

@JvmName("viewSetLayoutParamsWhPlain")
fun viewSetLayoutParamsWh(view: View, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)
