/*
 * Reserves span pixels below each qualifying row in getItemOffsets and paints a filled rectangle
 * into that gap in onDraw. Both steps ask hasLine, so the reserved space and the painted line
 * always agree. Inside a HeaderRecyclerView, hasLine skips header and footer rows and finds the
 * last data row by leaving out footers. The Builder turns resource ids into pixels once, so the
 * decoration holds only plain values.
 */
package cn.beldarix.baseframe.widget.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 竖向列表的分割线：每行下方画一条 span 高的线，左右可留空
 * HeaderRecyclerView 的头部、尾部不画；setShowLastLine(false) 时最后一行数据不画
 */
class LinearItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {

    private val span = builder.span
    private val leftPadding = builder.leftPadding
    private val rightPadding = builder.rightPadding
    private val showLastLine = builder.showLastLine
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.color
        style = Paint.Style.FILL
    }

    private fun hasLine(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // Rows that are being removed or are not yet bound have no adapter position, and they get
        // neither space nor a line.
        if (position == RecyclerView.NO_POSITION) return false
        // Example: 2 headers, 5 items and 1 footer give itemCount 8, so last = 7 - 1 = 6, the last
        // data row. An empty or missing adapter gives -1, which matches no row.
        var last = (parent.adapter?.itemCount ?: 0) - 1
        if (parent is HeaderRecyclerView) {
            if (parent.isHeaderOrFooter(position)) return false
            last -= parent.getFooterCount()
        }
        return showLastLine || position != last
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (hasLine(view, parent)) span else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + leftPadding
        // The line spans the parent's content width, narrowed by the builder's left and right
        // padding.
        val right = parent.width - parent.paddingRight - rightPadding
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!hasLine(child, parent)) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Adding the bottom margin and the translation puts the line right under the child and
            // makes it follow the child while it animates.
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + span).toFloat(), paint)
        }
    }

    class Builder(private val context: Context) {
        internal var span = 0
        internal var leftPadding = 0
        internal var rightPadding = 0
        /**
         * Color 0 is fully transparent, so a decoration built without setColorResource reserves
         * space but paints nothing visible.
         */
        internal var color = 0
        internal var showLastLine = true

        /**
         * 线高
         */
        fun setSpan(@DimenRes span: Int): Builder {
            this.span = context.resources.getDimensionPixelSize(span)
            return this
        }

        fun setLeftPadding(@DimenRes padding: Int): Builder {
            leftPadding = context.resources.getDimensionPixelSize(padding)
            return this
        }

        /**
         * 像素值
         */
        fun setLeftPadding(padding: Float): Builder {
            // The float is taken as pixels and truncated toward zero; the Int overload instead
            // reads a dimension resource.
            leftPadding = padding.toInt()
            return this
        }

        fun setRightPadding(@DimenRes padding: Int): Builder {
            rightPadding = context.resources.getDimensionPixelSize(padding)
            return this
        }

        fun setRightPadding(padding: Float): Builder {
            rightPadding = padding.toInt()
            return this
        }

        fun setColorResource(@ColorRes color: Int): Builder {
            this.color = ContextCompat.getColor(context, color)
            return this
        }

        fun setShowLastLine(showLastLine: Boolean): Builder {
            this.showLastLine = showLastLine
            return this
        }

        fun build(): LinearItemDecoration {
            return LinearItemDecoration(this)
        }
    }
}
