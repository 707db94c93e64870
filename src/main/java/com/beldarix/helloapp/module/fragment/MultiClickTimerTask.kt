/*
 * On the Timer thread, it marks the fragment's pending tap as a single click and posts a
 * ScrollEnableRunnable for itself to TimerHandler.
 */
package com.beldarix.helloapp.module.fragment

import java.util.TimerTask

class MultiClickTimerTask(internal val fragment: MainFragment) : TimerTask() {
    override fun run() {
        fragment.isInvokeSingleClick = true
        MainFragment.TimerHandler.post(ScrollEnableRunnable(this))
    }
}
