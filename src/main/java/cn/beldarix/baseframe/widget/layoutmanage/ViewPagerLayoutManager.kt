/*
 * Adds page callbacks to a LinearLayoutManager whose RecyclerView is snapped one page at a time by
 * a PagerSnapHelper, which is attached and detached together with the window. Each scroll records
 * its delta in drift, and the child-detach listener uses the sign of that delta to report the
 * leaving page as forward or back. Selection is worked out from the snap view either during a
 * scroll or when scrolling goes idle, and lastSelected suppresses repeats during a scroll. Set the
 * listener before the first layout, or onInitComplete is missed.
 */
package cn.beldarix.baseframe.widget.layoutmanage

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * 整页翻动的 LinearLayoutManager（PagerSnapHelper 对齐到一页），通过 OnViewPagerListener 回调翻页
 */
class ViewPagerLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {

    /**
     * true：滑动中对齐的页一变就回调选中；false：只在滑动停下时回调
     */
    var isAllowScrollSelect = true

    private val snapHelper = PagerSnapHelper()
    private var onViewPagerListener: OnViewPagerListener? = null
    private var isCanScrollVertical = true
    /**
     * The last scroll delta on either axis; 0 or a positive value counts as forward in
     * onPageRelease.
     */
    private var drift = 0
    /**
     * Remembers whether the previous layout had children, so onInitComplete fires on each change
     * from empty to non-empty, including after the list empties and refills.
     */
    private var hadChildren = false
    private var lastSelected = RecyclerView.NO_POSITION

    private val childAttachListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            val position = getPosition(view)
            onViewPagerListener?.onPageRelease(drift >= 0, position)
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        onViewPagerListener = listener
    }

    /**
     * 是否允许竖向滑动（点赞动画时禁止翻页）
     */
    fun setIsCanScrollVertical(isCanScrollVertical: Boolean) {
        this.isCanScrollVertical = isCanScrollVertical
    }

    override fun onAttachedToWindow(view: RecyclerView) {
        super.onAttachedToWindow(view)
        snapHelper.attachToRecyclerView(view)
        view.addOnChildAttachStateChangeListener(childAttachListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnChildAttachStateChangeListener(childAttachListener)
        snapHelper.attachToRecyclerView(null)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        val hasChildren = childCount > 0
        if (hasChildren && !hadChildren) {
            onViewPagerListener?.onInitComplete()
        }
        hadChildren = hasChildren
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            selectSnapPage(true)
        }
    }

    override fun canScrollVertically(): Boolean {
        // Gates the vertical axis only; horizontal scrolling is unaffected.
        return isCanScrollVertical && super.canScrollVertically()
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Stored before scrolling, so detach callbacks triggered by this scroll see its direction.
        drift = dy
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        if (isAllowScrollSelect) selectSnapPage(false)
        return scrolled
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        drift = dx
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        if (isAllowScrollSelect) selectSnapPage(false)
        return scrolled
    }

    /**
     * idle 为 true 时每次停下都回调；滑动中只在对齐的页变化时回调
     */
    private fun selectSnapPage(idle: Boolean) {
        // The snap helper finds no view when there are no children, and then nothing is reported.
        val snapView = snapHelper.findSnapView(this) ?: return
        val position = getPosition(snapView)
        // During a scroll, a repeat of the same page is dropped; an idle stop reports the page
        // even if it did not change.
        if (!idle && position == lastSelected) return
        lastSelected = position
        // isBottom is true when the snapped page is the last adapter item.
        onViewPagerListener?.onPageSelected(position, position == itemCount - 1)
    }
}
