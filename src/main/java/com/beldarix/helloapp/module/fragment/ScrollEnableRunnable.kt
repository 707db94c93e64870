/*
 * Runnable that turns vertical scrolling back on for the layout manager of the task's fragment.
 */
package com.beldarix.helloapp.module.fragment

class ScrollEnableRunnable(private val task: MultiClickTimerTask) : Runnable {
    override fun run() {
        task.fragment.viewPagerLayoutManager.setIsCanScrollVertical(true)//恢复上下滑动
    }
}
