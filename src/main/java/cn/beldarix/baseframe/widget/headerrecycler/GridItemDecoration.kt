/*
 * An item decoration for grid lists that shares a horizontal gap between columns, adds a vertical
 * gap below rows, and paints those gaps in one color. Offsets come from the adapter position. In a
 * HeaderRecyclerView, header and footer rows get no gap, and positions and counts are shifted to
 * cover only real items. Values come from the Builder, which reads dimension and color resources.
 */
package cn.beldarix.baseframe.widget.headerrecycler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 表格列表的间隔：列之间 horizontalSpan，行之间 verticalSpan
 * setShowLastLine(true) 时最后一行下方也留 verticalSpan；间隔用 color 填充
 */
class GridItemDecoration private constructor(builder: Builder) : RecyclerView.ItemDecoration() {

    private val horizontalSpan = builder.horizontalSpan
    private val verticalSpan = builder.verticalSpan
    private val showLastLine = builder.showLastLine
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Starts from zero, so headers, footers and views without a position get no gap.
        outRect.set(0, 0, 0, 0)
        var position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        var itemCount = parent.adapter?.itemCount ?: 0
        if (parent is HeaderRecyclerView) {
            if (parent.isHeaderOrFooter(position)) return
            // Shifts positions so the first real item is column 0, and counts only real items for
            // the last-row test.
            position -= parent.getHeaderCount()
            itemCount -= parent.getHeaderCount() + parent.getFooterCount()
        }
        // A layout manager that is not a grid counts as one column.
        val spanCount = (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1
        val column = position % spanCount
        // 每列分到的左右间隔相加后各列等宽
        outRect.left = column * horizontalSpan / spanCount
        // Example: horizontalSpan 30 with 3 columns gives column 0 left 0 and right 20, column 1
        // left 10 and right 10, and column 2 left 20 and right 0. Each column gives up 20 px, and
        // each pair of neighbouring right and left offsets adds to 30.
        outRect.right = horizontalSpan - (column + 1) * horizontalSpan / spanCount
        // The position where the last row starts. Example: 7 items in 3 columns give 6, so when
        // showLastLine is false only item 6 has no bottom gap.
        val lastRowStart = (itemCount - 1) / spanCount * spanCount
        outRect.bottom = if (showLastLine || position < lastRowStart) verticalSpan else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A fully transparent color, including the default 0 when setColorResource is never
        // called, skips drawing.
        if (paint.alpha == 0) return
        val rect = Rect()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            // Bounds including decoration offsets and margins; a child is skipped if there is no
            // layout manager.
            parent.layoutManager?.getDecoratedBoundsWithMargins(child, rect) ?: continue
            // 只填子View四周的间隔部分
            c.drawRect(rect.left.toFloat(), rect.top.toFloat(), child.left.toFloat(), rect.bottom.toFloat(), paint)
            c.drawRect(child.right.toFloat(), rect.top.toFloat(), rect.right.toFloat(), rect.bottom.toFloat(), paint)
            // The bottom strip spans only the child's width, because the side strips already cover
            // the full height, bottom corners included.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), rect.bottom.toFloat(), paint)
        }
    }

    /**
     * Spans default to 0, the color to 0 (transparent) and showLastLine to true; build() passes
     * these values to the decoration.
     */
    class Builder(private val context: Context) {
        internal var horizontalSpan = 0
        internal var verticalSpan = 0
        internal var color = 0
        internal var showLastLine = true

        fun setHorizontalSpan(@DimenRes span: Int): Builder {
            // The resource is read as whole pixels, and a nonzero dimension gives at least 1.
            horizontalSpan = context.resources.getDimensionPixelSize(span)
            return this
        }

        fun setVerticalSpan(@DimenRes span: Int): Builder {
            verticalSpan = context.resources.getDimensionPixelSize(span)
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

        fun build(): GridItemDecoration {
            return GridItemDecoration(this)
        }
    }
}
