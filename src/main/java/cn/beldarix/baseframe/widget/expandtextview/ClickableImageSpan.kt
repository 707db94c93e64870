package cn.beldarix.baseframe.widget.expandtextview

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 文字中的图片（drawable 需先 setBounds）
 */
class ClickableImageSpan(drawable: Drawable) : ImageSpan(drawable)
