/*
 * Timer job that posts a new RefreshDataEvent to the default EventBus on each run, from the
 * Timer's thread.
 */
package com.beldarix.helloapp.module.activity

import java.util.TimerTask

import org.greenrobot.eventbus.EventBus

class WaimaiOrderDetailRefreshTimerTask : TimerTask() {
    override fun run() {
        val refreshDataEvent = WaimaiOrderDetailActivity.RefreshDataEvent()
        EventBus.getDefault().post(refreshDataEvent)
    }
}
