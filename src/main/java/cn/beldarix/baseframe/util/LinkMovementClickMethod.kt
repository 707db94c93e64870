package cn.beldarix.baseframe.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * 文字中的可点击部分：抬手时点到哪段就执行哪段的 onClick，点到其他地方不拦截（父布局照常收到点击）
 */
class LinkMovementClickMethod : LinkMovementMethod() {

    companion object {
        private var sInstance: LinkMovementClickMethod? = null

        @JvmStatic
        fun getInstance(): LinkMovementClickMethod {
            if (sInstance == null) {
                sInstance = LinkMovementClickMethod()
            }
            return sInstance!!
        }

        /**
         * 触点下的可点击段
         */
        internal fun findSpan(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
            val layout = widget.layout ?: return null
            val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
            val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())
            val links = buffer.getSpans(off, off, ClickableSpan::class.java)
            return links.firstOrNull()
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            val link = findSpan(widget, buffer, event)
            if (link != null) {
                if (action == MotionEvent.ACTION_UP) {
                    link.onClick(widget)
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link))
                }
                return true
            }
            Selection.removeSelection(buffer)
        }
        return false
    }
}
