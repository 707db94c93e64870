/*
 * Sets up pull-to-refresh behaviour for SmartRefreshLayout: it installs a Material-style header
 * tinted with a color resource, and scroll-boundary deciders that allow refresh or load-more only
 * when a RecyclerView, AppBarLayout or NestedScrollView is at its edge. Each init method calls
 * setScrollBoundaryDecider, so on one layout the last call replaces earlier ones. A separate
 * helper sets scroll flags on an AppBarLayout child.
 */
package cn.beldarix.baseframe.util

import android.content.Context
import android.support.annotation.ColorRes
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.R

import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider

/**
 * 描述：
 * view 处理
 */
object ViewUtil {
    /**
     * The color resource defaults to R.color.main_color and is turned into a color value through
     * Resources.getColor before it is given to the header.
     */
    fun initSrlMaterialHeader(mContext: Context, srl: SmartRefreshLayout,@ColorRes  color : Int = R.color.main_color) {
        val header = MaterialHeader(mContext)
        header.setColorSchemeColors(mContext.resources.getColor(color))
        srl.setRefreshHeader(header)
    }

    fun initSrlRecycler(srl: SmartRefreshLayout, recycler_view : RecyclerView, isRefresh : Boolean = true, isLoadMore : Boolean = true){
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                // canScrollVertically(-1) returns false once the list is at its top, so refresh
                // starts only there and only if enabled.
                return isRefresh && !recycler_view.canScrollVertically(-1)
            }

            override fun canLoadmore(content: View?): Boolean {
                // canScrollVertically(1) returns false at the bottom, so load-more is allowed only
                // after the last item is reached.
                return if (isLoadMore) !recycler_view.canScrollVertically(1) else false
            }
        })
    }

    fun initCoordinatorRecycler(srl: SmartRefreshLayout, appBarLayout: AppBarLayout, isRefresh : Boolean = true, isLoadMore : Boolean = true){
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {

            override fun canRefresh(content: View?): Boolean {
                return if (isRefresh){
                    // Starting at -1 means refresh is refused when the behavior is not an
                    // AppBarLayout.Behavior.
                    var offset = -1
                    // The app bar's parent must be a CoordinatorLayout, or this cast throws.
                    val layoutParams = appBarLayout.getLayoutParams() as CoordinatorLayout.LayoutParams
                    val behavior = layoutParams.behavior
                    if (behavior is AppBarLayout.Behavior) {
                        offset = behavior.topAndBottomOffset
                    }

                    // An offset of 0 means the app bar is fully expanded, which is the only state
                    // that permits refresh.
                    offset == 0
                }else{
                    false
                }
            }

            // Both branches return false, so this decider never allows load-more, whatever
            // isLoadMore is.
            override fun canLoadmore(content: View?): Boolean {
                return if (isLoadMore){
                    false
                }else{
                    false
                }
            }
        })
    }

    fun initSrlNestScroll(srl: SmartRefreshLayout, nest_scroll_view : NestedScrollView, isRefresh : Boolean = true, isLoadMore : Boolean = true){
        srl.setScrollBoundaryDecider(object : ScrollBoundaryDecider {
            override fun canRefresh(content: View?): Boolean {
                // A scrollY of 0 means the content is at its top.
                return isRefresh && nest_scroll_view.scrollY == 0
            }

            override
            fun canLoadmore(content: View?): Boolean {
                return if (isLoadMore){
                    if (!nest_scroll_view.canScrollVertically(0)
                            || nest_scroll_view.scrollY == nest_scroll_view.getChildAt(0).measuredHeight - nest_scroll_view.getMeasuredHeight() + nest_scroll_view.paddingBottom + nest_scroll_view.paddingTop) {
                        true
                    }else{
                        false
                    }
                }else{
                    false
                }
            }
        })
    }

    /**
     * A null view is ignored, and flags apply only when the params are AppBarLayout.LayoutParams.
     * Exceptions are printed, not thrown again.
     */
    fun setAppbarLayoutScrollFlags(appBarFirstChild: View?, flags: Int) {
        if (appBarFirstChild != null) {
            try {
                val params = appBarFirstChild.layoutParams
                if (params is AppBarLayout.LayoutParams) {
                    params.scrollFlags = flags
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
