/*
 * Base activity whose subclasses override supportSlideBack to return false when they opt out of
 * swipe-back.
 */
package cn.beldarix.baseframe.util.swipeback

import android.support.v7.app.AppCompatActivity

/**
 * 可侧滑返回的 Activity；supportSlideBack 返回 false 的界面不能侧滑返回
 */
open class SwipeBackActivity : AppCompatActivity() {

    open fun supportSlideBack(): Boolean {
        return true
    }
}
