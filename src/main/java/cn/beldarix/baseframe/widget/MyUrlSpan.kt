/*
 * Clickable link span drawn without an underline or the default link color; subclasses implement
 * onClick.
 */
package cn.beldarix.baseframe.widget

import android.text.TextPaint
import android.text.style.ClickableSpan

/**
 * 文字中的链接：不加下划线，点击由子类 onClick 处理
 */
abstract class MyUrlSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
    }
}
