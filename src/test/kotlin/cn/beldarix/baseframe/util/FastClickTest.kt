/*
 * Signs one user in, then twice opens the feedback screen, types a message and taps submit two
 * times in a row. host.pass(600) lets the clock run past the 500 ms window after each pair, so two
 * stored feedbacks mean each pair sent once.
 */
package cn.beldarix.baseframe.util

import cn.beldarix.baseframe.base.BaseActivity
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.activity.YijianFankuiActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store

/** A second tap within 500 ms does nothing; a tap after the window acts again. */
@RunWith(RobolectricTestRunner::class)
class FastClickTest {
    @Test
    fun doubleTapSendsOnce() {
        val host = AppHost()
        host.signIn("13800000001")
        repeat(2) {
            host.open { YijianFankuiActivity.newInstance(it as BaseActivity) }
            host.type("yijian_edit", "很好用")
            val submit = host.find("confirm_text")!!
            submit.performClick()
            // This second tap falls inside the window and must send nothing.
            submit.performClick()
            host.pass(600)
        }
        assertEquals(2, Store.feedback.all().size)
    }
}
