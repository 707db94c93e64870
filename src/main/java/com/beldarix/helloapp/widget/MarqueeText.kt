/*
 * A single-line text that scrolls as a marquee forever; isFocused always returns true because the
 * marquee runs only on a focused or selected TextView, so it scrolls without real focus.
 */
package com.beldarix.helloapp.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import cn.beldarix.baseframe.widget.TypeFaceTextView

/**
 * 单行跑马灯文字：不需要焦点也一直滚动
 */
class MarqueeText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TypeFaceTextView(context, attrs) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        setHorizontallyScrolling(true)
    }

    override fun isFocused(): Boolean = true
}
