/*
 * Forwards to the default EventBus instance: plain posts, sticky posts kept for later subscribers,
 * and clearing all sticky events.
 */
package cn.beldarix.baseframe.util

import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    fun post(event: Any) {
        EventBus.getDefault().post(event)
    }

    fun postSticky(event: Any) {
        EventBus.getDefault().postSticky(event)
    }

    fun removeAllSticky() {
        EventBus.getDefault().removeAllStickyEvents()
    }
}
