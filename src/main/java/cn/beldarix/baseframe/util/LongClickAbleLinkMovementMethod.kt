package cn.beldarix.baseframe.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * 文字中的链接：短按执行链接的 onClick；按住超过长按时间则不执行，交给 TextView 的长按（如复制）
 */
class LongClickAbleLinkMovementMethod : LinkMovementMethod() {

    private var downTime = 0L

    companion object {
        private var sInstance: LongClickAbleLinkMovementMethod? = null

        @JvmStatic
        fun getInstance(): LongClickAbleLinkMovementMethod {
            if (sInstance == null) {
                sInstance = LongClickAbleLinkMovementMethod()
            }
            return sInstance!!
        }
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            val link = LinkMovementClickMethod.findSpan(widget, buffer, event)
            if (link != null) {
                if (action == MotionEvent.ACTION_DOWN) {
                    downTime = event.eventTime
                    Selection.setSelection(buffer, buffer.getSpanStart(link), buffer.getSpanEnd(link))
                } else if (event.eventTime - downTime < ViewConfiguration.getLongPressTimeout()) {
                    link.onClick(widget)
                }
                return true
            }
            Selection.removeSelection(buffer)
        }
        return false
    }
}
