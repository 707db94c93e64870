/*
 * Runs a looping image banner on a ViewPager. SlideViewPagerAdapter serves every entry of
 * mListBanner, including the padded copies at both ends. A page listener, registered at
 * construction, does three jobs: it maps each page to its real index for the indicator dots, it
 * jumps to the matching real page when a scroll settles on a padded copy, and it restarts the
 * timer after the user drags. Auto-advance is a self-reposting runnable on a main-looper Handler.
 * isAutoSlide records whether that runnable should be running, so a drag can pause it and the next
 * idle state can resume it.
 */
package cn.beldarix.baseframe.widget.pagetrans

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.basebean.BaseDataBean

/**
 * 轮播图：自动翻页、循环滑动、指示点
 * 多于一项时调用方已在首尾各补一项（[D,A,B,C,D,A]），滑到补的页时跳到对应的真实页
 * onResume 调 removeAndPostRunnable 开始自动翻页，onPause 调 removeRunnable 停止，onDestroy 调 removeAllCallback
 */
class ViewPageSlideUtil(
    private val ctx: Context,
    private val viewPager: ViewPager,
    private val mListBanner: List<*>,
    private val addViewListener: AddViewListener,
    private val lLayout_point: LinearLayout? = null
) {

    /**
     * Posts to the main looper, so the runnable always moves the ViewPager on the UI thread.
     * removeAllCallback clears everything queued on this handler.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True only between removeAndPostRunnable, when there is more than one entry, and
     * removeRunnable or removeAllCallback. The idle branch reads it to decide whether to restart
     * the timer.
     */
    private var isAutoSlide = false

    private val isLoop: Boolean
        get() = mListBanner.size > 1

    // 真实的项数（去掉首尾补的两项）
    private val realCount: Int
        get() = if (isLoop) mListBanner.size - 2 else mListBanner.size

    /**
     * Each tick moves one page forward with animation and queues the next tick. Example: from page
     * 4 (the real D in [D,A,B,C,D,A]) it moves to 5, the padded A, and the idle handler then jumps
     * to 1.
     */
    private val slideRunnable = object : Runnable {
        override fun run() {
            if (isLoop) {
                viewPager.currentItem = viewPager.currentItem + 1
                handler.postDelayed(this, SLIDE_DELAY)
            }
        }
    }

    init {
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectPoint(realIndex(position))
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Dragging only removes the pending tick and leaves isAutoSlide set, so the idle
                // branch below resumes auto-advance after the user lets go.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // 手动滑动时暂停自动翻页
                    handler.removeCallbacks(slideRunnable)
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Example with 6 entries: settling on 0 (the padded D) jumps without animation
                    // to 4, and settling on 5 (the padded A) jumps to 1.
                    if (isLoop) {
                        val position = viewPager.currentItem
                        if (position == 0) {
                            viewPager.setCurrentItem(mListBanner.size - 2, false)
                        } else if (position == mListBanner.size - 1) {
                            viewPager.setCurrentItem(1, false)
                        }
                    }
                    if (isAutoSlide) {
                        // Removing first keeps at most one tick queued. The runnable has already
                        // reposted itself, and this repost replaces that one so the delay restarts
                        // from now.
                        handler.removeCallbacks(slideRunnable)
                        handler.postDelayed(slideRunnable, SLIDE_DELAY)
                    }
                }
            }
        })
    }

    /**
     * 页码对应的真实项：补在最前的页是最后一项，补在最后的页是第一项
     */
    private fun realIndex(position: Int): Int {
        // Example with 6 entries, so realCount is 4: page 0 gives 3, page 5 gives 0, page 2 gives
        // 1.
        if (!isLoop) return position
        return when (position) {
            0 -> realCount - 1
            mListBanner.size - 1 -> 0
            else -> position - 1
        }
    }

    /**
     * 建指示点，循环时停在第一张真实页；需先给 ViewPager 设好 SlideViewPagerAdapter
     */
    fun setPoint() {
        // Page 1 is the first real entry, because page 0 is the padded copy of the last one.
        if (isLoop) {
            viewPager.setCurrentItem(1, false)
        }
        val pointLayout = lLayout_point ?: return
        pointLayout.removeAllViews()
        // With one real entry or none, no dots are shown.
        if (realCount <= 1) return
        for (i in 0 until realCount) {
            // A null view from the listener skips that dot. Passing 0 as the selected dot matches
            // page 1, which is shown first.
            val point = addViewListener.initPointParams(i, 0) ?: continue
            pointLayout.addView(point)
        }
    }

    private fun selectPoint(index: Int) {
        val pointLayout = lLayout_point ?: return
        for (i in 0 until pointLayout.childCount) {
            val point = pointLayout.getChildAt(i)
            // Dot i is selected exactly when it matches the real index. The listener may return
            // new layout params, for example to enlarge the selected dot.
            point.isSelected = i == index
            addViewListener.selectPointParams(point.layoutParams, i == index)?.let { point.layoutParams = it }
        }
    }

    /**
     * 停止自动翻页
     */
    fun removeRunnable() {
        isAutoSlide = false
        handler.removeCallbacks(slideRunnable)
    }

    /**
     * 重新开始自动翻页
     */
    fun removeAndPostRunnable() {
        handler.removeCallbacks(slideRunnable)
        // With a single entry isLoop is false, so the banner never auto-advances.
        isAutoSlide = isLoop
        if (isAutoSlide) {
            handler.postDelayed(slideRunnable, SLIDE_DELAY)
        }
    }

    fun removeAllCallback() {
        isAutoSlide = false
        handler.removeCallbacksAndMessages(null)
    }

    inner class SlideViewPagerAdapter : PagerAdapter() {

        /**
         * The count includes the two padded pages, so positions match the indices of mListBanner.
         */
        override fun getCount(): Int = mListBanner.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        /**
         * The page view itself is returned as the key object, which is why isViewFromObject
         * compares identity. onAddView is called only for entries that are BaseDataBean.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = addViewListener.addView(position)
                ?: LayoutInflater.from(ctx).inflate(R.layout.viewpageslide_item, container, false)
            val item = mListBanner[position]
            if (item is BaseDataBean) {
                addViewListener.onAddView(view, item)
            }
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * 每个方法都有默认实现，按需覆写
     */
    interface AddViewListener {
        /**
         * 第 position 页的View；返回 null 时用默认布局（id 为 img 的图片）
         */
        fun addView(position: Int): View? = null

        /**
         * 页面View建好后按数据设置
         */
        fun onAddView(view: View, p: BaseDataBean) {
        }

        /**
         * 第 index 个指示点，lastPosition 为当前选中的点
         */
        fun initPointParams(index: Int, lastPosition: Int): ImageView? = null

        /**
         * 选中、取消选中时指示点的大小，返回 null 不改
         */
        fun selectPointParams(params: ViewGroup.LayoutParams, isSelect: Boolean): ViewGroup.LayoutParams? = null
    }

    companion object {
        /**
         * Milliseconds between automatic page turns.
         */
        private const val SLIDE_DELAY = 3000L
    }
}
