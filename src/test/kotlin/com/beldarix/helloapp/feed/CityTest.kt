package com.beldarix.helloapp.feed

import android.widget.NumberPicker
import com.beldarix.helloapp.module.fragment.CitySameFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** The same-city grid, its city picker, and the full-screen player over it. */
@RunWith(RobolectricTestRunner::class)
class CityTest : AreaTest() {
    /** 同城 lists the videos of the located city with their distance; picking another city lists its own. */
    @Test
    fun sameCity() {
        // the phone is located in Hefei (31.820587, 117.227239); this video was shot 0.01° further north
        StubServer.addVideo("13900000002", "合肥小吃", "", "", "localCity" to "合肥市", "lat" to 31.830587, "lon" to 117.227239)
        StubServer.addVideo("13900000002", "芜湖江景", "", "", "localCity" to "芜湖市")
        host.signIn("13800000001")
        host.tap("同城")
        val list = tab(CitySameFragment::class.java)
        assertTrue(list, list.contains("合肥小吃\n阿甲\n0喜欢") && list.contains("1.11km"))
        assertTrue(!list.contains("芜湖江景"))
        host.tap("切换城市")
        val city = host.views().filterIsInstance<NumberPicker>()[1]
        // the user turns the city wheel one step (NumberPicker's own setter that tells its listener)
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }.invoke(city, city.value + 1, true)
        host.tap("确定")
        val wuhu = tab(CitySameFragment::class.java)
        assertTrue(wuhu, wuhu.startsWith("芜湖\n") && wuhu.contains("芜湖江景") && !wuhu.contains("合肥小吃"))
    }

    /** A grid video opens full screen over the grid's list; a like there shows in the grid once it reloads (tab tapped again). */
    @Test
    fun fullScreen() {
        StubServer.addVideo("13900000002", "合肥小吃", "", "", "localCity" to "合肥市")
        StubServer.addVideo("13900000002", "合肥夜景", "", "", "localCity" to "合肥市")
        host.signIn("13800000001")
        host.tap("同城")
        host.tap("合肥小吃")
        shows("VideoPlayFragmentActivity", "@阿甲\n  合肥小吃")
        val player = (host.current as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<com.beldarix.helloapp.module.fragment.MainFragment>().single()
        assertEquals(listOf("合肥夜景", "合肥小吃"), player.mList.map { it.title })
        host.tap("dianzan_text_part")
        host.back()
        host.tap("同城")
        val list = tab(CitySameFragment::class.java)
        assertTrue(list, list.contains("合肥小吃\n阿甲\n1喜欢"))
    }
}
