package com.beldarix.helloapp.feed

import com.beldarix.helloapp.module.activity.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Search from the home tab. */
@RunWith(RobolectricTestRunner::class)
class SearchTest : AreaTest() {
    private fun results(): List<String> = (host.current as SearchActivity).supportFragmentManager.fragments.map { texts(it.view!!) }

    /** A word finds videos, users, music and topics in four tabs; it becomes a hot word and stays in the history. */
    @Test
    fun search() {
        StubServer.addUser("13900000003", "123456", "nickname" to "海哥")
        StubServer.addVideo("13900000002", "海边日落", "海边旅行")
        StubServer.addMusic("海风", "乐队", "http://localhost/m.mp3")
        host.signIn("13800000001")
        host.tap("search_imgbtn")
        host.type("search_edit", "海")
        host.tap("search_text")
        assertEquals(listOf("海边日落\n阿甲\n0喜欢\n没有更多了\n", "海哥\n粉丝 0\n关注TA\n没有更多了\n", "海风\n乐队\n0个视频\n",
            "海边旅行\n1个视频\n没有更多了\n"), results())
        host.back()
        host.tap("search_imgbtn")
        assertTrue(host.screen(), host.screen().endsWith("热门搜索\n  海\n  历史记录\n  海"))
        // a word from the history searches again
        host.tap("海")
        assertTrue(results()[0].startsWith("海边日落"))
        // clearing the history, after confirming
        host.back()
        host.tap("search_imgbtn")
        host.tap("delete_history")
        host.tap("确定")
        assertTrue(host.screen(), !host.screen().contains("历史记录"))
    }
}
