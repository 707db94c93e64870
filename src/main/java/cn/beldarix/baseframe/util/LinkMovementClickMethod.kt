/*
 * A LinkMovementMethod that stores the ClickableSpan under the finger at ACTION_DOWN and clicks it
 * on ACTION_UP only when that same span is under the finger again. The pressed span is instance
 * state, and getInstance hands out one lazily created instance, so every TextView using it shares
 * that field. findClickableSpan maps a touch point to a span and is also used by
 * LongClickAbleLinkMovementMethod.
 */
package cn.beldarix.baseframe.util

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * 文字中的链接：按下与抬起落在同一个链接上才算点击，拖动不触发；点在链接外不选中文字
 */
class LinkMovementClickMethod : LinkMovementMethod() {

    private var pressedSpan: ClickableSpan? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        // Resolved for every action, so that UP can be compared with the span stored at DOWN.
        val span = findClickableSpan(widget, buffer, event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                pressedSpan = span
                // Consuming DOWN on a link sends the rest of the gesture here. Off a link, DOWN
                // falls through and is not consumed.
                if (span != null) return true
            }
            MotionEvent.ACTION_UP -> {
                val pressed = pressedSpan
                pressedSpan = null
                if (pressed != null) {
                    // Compares by identity. Lifting over another link, or off any link, ends the
                    // press without a click.
                    if (pressed === span) pressed.onClick(widget)
                    Selection.removeSelection(buffer)
                    return true
                }
            }
            // CANCEL drops the press and falls through to the selection clear. Any other action,
            // such as a move, is consumed while a link is pressed, so dragging does not scroll or
            // select.
            MotionEvent.ACTION_CANCEL -> pressedSpan = null
            else -> if (pressedSpan != null) return true
        }
        Selection.removeSelection(buffer)
        // Unconsumed events go back to the TextView's own handling.
        return false
    }

    companion object {
        private val single by lazy { LinkMovementClickMethod() }

        fun getInstance(): LinkMovementClickMethod = single
    }
}

/**
 * 触点下的 ClickableSpan，没有时为 null
 */
internal fun findClickableSpan(widget: TextView, buffer: Spannable, event: MotionEvent): ClickableSpan? {
    // Converts view coordinates to layout coordinates by removing padding and adding scroll.
    // Example: x 50 with left padding 20 and scrollX 0 gives layout x 30.
    val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
    val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
    val layout = widget.layout ?: return null
    val line = layout.getLineForVertical(y)
    // Touches past either end of the line's text return null; otherwise getOffsetForHorizontal
    // would snap them to the nearest character.
    if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) return null
    val offset = layout.getOffsetForHorizontal(line, x.toFloat())
    // At a span boundary, spans on both sides can match; the first one returned wins.
    return buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()
}
