/*
 * Base for clickable text spans that skips ClickableSpan's default link color and underline;
 * subclasses supply onClick.
 */
package cn.beldarix.baseframe.widget

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * 可点击文字：不加下划线，颜色由调用方另加的 ForegroundColorSpan 决定
 */
abstract class MyClickableSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
