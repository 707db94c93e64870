package com.beldarix.helloapp.module.fragment

import java.util.TimerTask

class MultiClickTimerTask(private val mainFragment: MainFragment) : TimerTask() {
    override fun run() {
        // Runs on the Timer's thread; only the flag is set here, and the follow-up is posted
        // through TimerHandler.
        mainFragment.isInvokeSingleClick = true
        MainFragment.TimerHandler.post(MultiClickTimerRunnable(this))
    }
}
