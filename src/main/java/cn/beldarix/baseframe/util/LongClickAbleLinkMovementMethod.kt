/*
 * Works like LinkMovementClickMethod, with the pressed span kept in one lazily created shared
 * instance. It also records the DOWN time and highlights the link while it is pressed. On UP the
 * link fires only when the same span is still under the finger and the hold was shorter than the
 * system long-press timeout. Events it does not consume stay with the TextView.
 */
package cn.beldarix.baseframe.util

import android.os.SystemClock
import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView

/**
 * 文字中的链接：短按打开链接；长按不打开，交给 TextView 自己的长按（如复制）
 */
class LongClickAbleLinkMovementMethod : LinkMovementMethod() {

    private var pressedSpan: ClickableSpan? = null
    /**
     * uptimeMillis of the last DOWN, read only on UP.
     */
    private var downTime = 0L

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val span = findClickableSpan(widget, buffer, event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = span
                // Recorded on every DOWN, but only used when a link was pressed.
                downTime = SystemClock.uptimeMillis()
                if (span != null) {
                    // Selecting the span's range shows it as pressed until UP or CANCEL removes
                    // the selection.
                    Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span))
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                val pressed = pressedSpan
                pressedSpan = null
                if (pressed != null) {
                    // Example: with a 400 ms timeout, lifting 300 ms after DOWN on the same link
                    // clicks it, while lifting at 600 ms does not.
                    if (pressed === span && SystemClock.uptimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                        pressed.onClick(widget)
                    }
                    Selection.removeSelection(buffer)
                    return true
                }
            }
            // Unlike LinkMovementClickMethod, selection is removed only here and after a pressed
            // UP, so text selected by the TextView itself survives other events.
            MotionEvent.ACTION_CANCEL -> {
                pressedSpan = null
                Selection.removeSelection(buffer)
            }
            else -> if (pressedSpan != null) return true
        }
        // Returned without clearing selection, so the TextView keeps its own handling, including
        // long press.
        return false
    }

    companion object {
        private val single by lazy { LongClickAbleLinkMovementMethod() }

        fun getInstance(): LongClickAbleLinkMovementMethod = single
    }
}
