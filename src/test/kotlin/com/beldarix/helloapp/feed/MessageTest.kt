package com.beldarix.helloapp.feed

import com.beldarix.helloapp.host.PhoneData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The messages tab, chat, and phone-contact friends. */
@RunWith(RobolectricTestRunner::class)
class MessageTest : AreaTest() {
    /** The people I follow are my 好友; a chat with one of them sends a message, which reaches them with an unread badge. */
    @Test
    fun chat() {
        StubServer.addUser("13800000001", "123456", "nickname" to "小乙")
        StubServer.addVideo("13900000002", "海边日落")
        host.signIn("13800000001")
        host.tap("guanzhu_img_person")
        host.tap("消息")
        host.tap("好友")
        host.tap("阿甲")
        host.tap("发消息")
        shows("ChatActivity", "阿甲")
        host.tap("send_text")
        assertEquals("请输入消息内容", host.toast())
        host.type("content_edit", "你好")
        host.tap("send_text")
        shows("ChatActivity", "阿甲\n  你好\n")
        host.back()
        host.back()
        host.signIn("13900000002")
        host.tap("消息")
        assertEquals("1", host.text("unread_num_text_tab"))
        host.tap("小乙")
        shows("ChatActivity", "小乙\n  你好\n")
    }

    /** With the contacts permission the contact friends screen reads the phone's contacts (the host's), then shows its empty page; without it the app asks for the permission in settings. */
    @Test
    fun contacts() {
        PhoneData.contacts.add("张三" to "138 0000 0009")
        host.signIn("13800000001")
        host.tap("消息")
        host.tap("通讯录好友")
        shows("TongxunluListActivity", "通讯录", "暂无数据")
        host.back()
        shadowOf(host.app).denyPermissions(android.Manifest.permission.READ_CONTACTS)
        host.tap("通讯录好友")
        shows("MainActivity", "需要访问 \"手机联系人\"")
    }
}
