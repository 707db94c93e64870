/*
 * Wraps whatever adapter is set so that rows run as headers, then the wrapped adapter's items,
 * then footers, and every inner position is shifted by the header count in both directions. The
 * wrapper registers an observer on the wrapped adapter and forwards its change notifications with
 * that shift. Header and footer views live in two lists and are moved into per-slot frame holders
 * at bind time. Grid layouts get a span lookup that gives headers and footers a full row, and
 * staggered grids get the same when a header or footer holder is attached.
 */
package cn.beldarix.baseframe.widget.headerrecycler

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 可加头部、尾部View的RecyclerView
 * setAdapter 时把适配器包一层，头部在前、尾部在后；原适配器的 notify 按头部数偏移后转发
 */
open class HeaderRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * List order is row order: header i sits at position i, and footer j sits at headerCount +
     * innerCount + j.
     */
    private val mHeaderViews = ArrayList<View>()
    private val mFooterViews = ArrayList<View>()
    private var mWrapAdapter: WrapAdapter? = null

    fun getHeaderCount(): Int = mHeaderViews.size

    fun getFooterCount(): Int = mFooterViews.size

    /**
     * position（整个列表中的位置）是否为头部或尾部
     */
    fun isHeaderOrFooter(position: Int): Boolean {
        // With no wrapped adapter there are no inner or footer rows to account for, so only
        // positions below the header count qualify.
        val wrap = mWrapAdapter ?: return position < mHeaderViews.size
        // Example: with 2 headers and 5 inner items, positions 0–1 are headers, 2–6 are inner
        // items, and 7 and above are footers.
        return position < mHeaderViews.size || position >= mHeaderViews.size + wrap.inner.itemCount
    }

    fun addHeaderView(view: View) {
        if (mHeaderViews.contains(view)) return
        mHeaderViews.add(view)
        // The new header is last in the header block, so its position is headerCount - 1 after the
        // add, and every later row shifts down by one.
        mWrapAdapter?.notifyItemInserted(mHeaderViews.size - 1)
    }

    /**
     * 重复添加同一个View无效
     */
    fun addFooterView(view: View) {
        if (mFooterViews.contains(view)) return
        mFooterViews.add(view)
        // With 2 headers, 5 inner items and now 1 footer, the new footer lands at 2 + 5 + 1 - 1 =
        // 7, the last position.
        mWrapAdapter?.let { it.notifyItemInserted(mHeaderViews.size + it.inner.itemCount + mFooterViews.size - 1) }
    }

    fun removeFooterView(view: View) {
        // The index is read before removal, so the notified position, headers + inner + index, is
        // where the footer sat.
        val index = mFooterViews.indexOf(view)
        if (index < 0) return
        mFooterViews.removeAt(index)
        mWrapAdapter?.let { it.notifyItemRemoved(mHeaderViews.size + it.inner.itemCount + index) }
    }

    override fun setAdapter(adapter: Adapter<*>?) {
        // Unregistering first stops the old inner adapter from forwarding notifications into a
        // wrapper that is no longer shown.
        mWrapAdapter?.release()
        mWrapAdapter = null
        if (adapter == null) {
            super.setAdapter(null)
        } else {
            @Suppress("UNCHECKED_CAST")
            val wrap = WrapAdapter(adapter as Adapter<ViewHolder>)
            mWrapAdapter = wrap
            super.setAdapter(wrap)
        }
        fixGridSpan()
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        fixGridSpan()
    }

    /**
     * 表格布局时头部、尾部占满一行，其余位置按原来的 SpanSizeLookup（去掉头部偏移）
     */
    private fun fixGridSpan() {
        val manager = layoutManager as? GridLayoutManager ?: return
        val old = manager.spanSizeLookup
        // Returns early when the lookup is already wrapped, so repeated setAdapter or
        // setLayoutManager calls do not nest lookups.
        if (old is HeaderSpanSizeLookup) return
        manager.spanSizeLookup = HeaderSpanSizeLookup(manager, old)
    }

    /**
     * Reads mWrapAdapter and the header list on every call rather than capturing them, so it
     * follows later adapter or header changes.
     */
    private inner class HeaderSpanSizeLookup(
        private val manager: GridLayoutManager,
        private val old: GridLayoutManager.SpanSizeLookup
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            if (mWrapAdapter == null) return old.getSpanSize(position)
            // Example: with 1 header in a 3-column grid, position 0 spans 3 columns, and position
            // 4 asks the original lookup about inner position 3.
            return if (isHeaderOrFooter(position)) manager.spanCount else old.getSpanSize(position - mHeaderViews.size)
        }
    }

    private class HeaderFooterHolder(val container: FrameLayout) : ViewHolder(container)

    private inner class WrapAdapter(val inner: Adapter<ViewHolder>) : Adapter<ViewHolder>() {

        /**
         * Each callback adds the current header count to inner positions, so the RecyclerView
         * updates the matching outer rows.
         */
        private val observer = object : AdapterDataObserver() {
            override fun onChanged() {
                notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size, itemCount)
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) {
                notifyItemRangeChanged(positionStart + mHeaderViews.size, itemCount, payload)
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                notifyItemRangeInserted(positionStart + mHeaderViews.size, itemCount)
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                notifyItemRangeRemoved(positionStart + mHeaderViews.size, itemCount)
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                // A moved range is reported as itemCount single moves, each pair shifted by the
                // header count.
                for (i in 0 until itemCount) {
                    notifyItemMoved(fromPosition + mHeaderViews.size + i, toPosition + mHeaderViews.size + i)
                }
            }
        }

        init {
            // Registered on construction and removed only by release(), which setAdapter calls
            // before replacing this wrapper.
            inner.registerAdapterDataObserver(observer)
        }

        fun release() {
            inner.unregisterAdapterDataObserver(observer)
        }

        override fun getItemCount(): Int {
            return mHeaderViews.size + inner.itemCount + mFooterViews.size
        }

        override fun getItemViewType(position: Int): Int {
            val headerCount = mHeaderViews.size
            val innerCount = inner.itemCount
            return when {
                // Each header and footer slot gets its own view type above the negative base, so a
                // holder built for one slot is reused only for that slot.
                position < headerCount -> TYPE_HEADER + position
                position < headerCount + innerCount -> inner.getItemViewType(position - headerCount)
                else -> TYPE_FOOTER + (position - headerCount - innerCount)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Types in the header range and in the footer range that follows it get an empty frame
            // holder; every other type is built by the wrapped adapter.
            if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + TYPE_RANGE * 2) {
                val container = FrameLayout(parent.context)
                container.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                return HeaderFooterHolder(container)
            }
            return inner.onCreateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is HeaderFooterHolder) {
                val headerCount = mHeaderViews.size
                // A frame holder past the header block must be a footer; its index is position
                // minus header count minus inner count.
                val view = if (position < headerCount) mHeaderViews[position] else mFooterViews[position - headerCount - inner.itemCount]
                // If the view is already in this container nothing happens. Otherwise it is first
                // removed from any previous parent, because adding a view that still has a parent
                // throws.
                if (view.parent !== holder.container) {
                    (view.parent as? ViewGroup)?.removeView(view)
                    holder.container.removeAllViews()
                    holder.container.addView(view)
                }
                return
            }
            inner.onBindViewHolder(holder, position - mHeaderViews.size)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
            if (holder is HeaderFooterHolder) {
                // Headers and footers ignore payloads and get a full bind.
                onBindViewHolder(holder, position)
                return
            }
            inner.onBindViewHolder(holder, position - mHeaderViews.size, payloads)
        }

        override fun onViewRecycled(holder: ViewHolder) {
            if (holder !is HeaderFooterHolder) inner.onViewRecycled(holder)
        }

        override fun onFailedToRecycleView(holder: ViewHolder): Boolean {
            // Header and footer holders return false, so they are not forced into the pool while
            // they hold transient state.
            return if (holder is HeaderFooterHolder) false else inner.onFailedToRecycleView(holder)
        }

        override fun onViewAttachedToWindow(holder: ViewHolder) {
            if (holder is HeaderFooterHolder) {
                val lp = holder.itemView.layoutParams
                if (lp is StaggeredGridLayoutManager.LayoutParams) {
                    // A staggered grid has no span lookup, so a header or footer is made full-span
                    // here when it is attached.
                    lp.isFullSpan = true
                }
            } else {
                inner.onViewAttachedToWindow(holder)
            }
        }

        override fun onViewDetachedFromWindow(holder: ViewHolder) {
            if (holder !is HeaderFooterHolder) inner.onViewDetachedFromWindow(holder)
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            inner.onAttachedToRecyclerView(recyclerView)
        }

        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView)
        }
    }

    companion object {
        /**
         * Header types take the TYPE_RANGE values starting at Int.MIN_VALUE, and footer types take
         * the next TYPE_RANGE values.
         */
        private const val TYPE_RANGE = 100000
        private const val TYPE_HEADER = Int.MIN_VALUE
        private const val TYPE_FOOTER = Int.MIN_VALUE + TYPE_RANGE
    }
}
