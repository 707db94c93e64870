/*
 * Runs the app under Robolectric against StubServer: it adds the signed-in user and two named
 * users, links them in Store.cares, signs in and opens the friend list. The list must show both
 * names, and tapping "小明" must open UserInfoActivity for that user alone, so a header row cannot
 * shift a tap onto the next row.
 */
package cn.beldarix.baseframe.adapter

import com.beldarix.helloapp.host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer

/** A list with a header row shows the server's rows, and a tapped row opens that row, not its neighbour. */
@RunWith(RobolectricTestRunner::class)
class HeaderListTest {
    @Test
    fun headerDoesNotShiftTheTappedRow() {
        val host = AppHost()
        val me = StubServer.addUser("13800000001")
        for ((phone, name) in listOf("13800000002" to "小明", "13800000003" to "小红")) {
            val id = StubServer.addUser(phone, "123456", "nickname" to name)
            // Each (me, id) pair is added while holding Store's lock.
            synchronized(Store) { Store.cares.add(me to id) }
        }
        host.signIn("13800000001")
        host.tap("消息")
        host.tap("好友")
        assertTrue(host.screen(), host.screen().contains("小明") && host.screen().contains("小红"))
        host.tap("小明")
        assertEquals(host.screen(), "UserInfoActivity", host.current.javaClass.simpleName)
        // The absence of "小红" is what catches a tap landing on the neighbouring row.
        assertTrue(host.screen(), host.screen().contains("小明") && !host.screen().contains("小红"))
    }
}
