package com.beldarix.helloapp.mine

import android.widget.NumberPicker
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.asUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer

/** My profile, editing it, another user's page, follows and fans, level. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private lateinit var host: AppHost
    private val me = "13800000001"
    private val fan = "13800000002"

    @Before fun start() { host = AppHost() }

    /** 我的 shows the server's counts and the tab totals; 更多 opens its sheet. */
    @Test fun myProfile() {
        val video = postVideo(me, "我的作品")
        asUser(fan, "user/care", "hisId" to userId(me))
        asUser(fan, "information/praise", "objectType" to 0, "objectId" to video)
        host.signIn(me)
        host.tap("我的")
        assertEquals("1", host.text("fans_num"))
        assertEquals("1", host.text("zan_num"))
        assertNotNull(host.find("作品 1"))
        host.tap("更多")
        assertNotNull(host.find("私密"))
    }

    /** Avatar, nickname, intro and sex are saved and shown on 我的; the checks come first. */
    @Test fun editProfile() {
        Gallery.fill(host, 1)
        host.signIn(me)
        host.tap("我的")
        host.tap("header_icon_img")
        host.tap("保存")
        assertEquals("请选择头像", host.toast())
        host.tap("header_icon_layout")
        Gallery.pick(host, 0)
        host.tap("name_layout")
        host.type("name_edit", "")
        host.tap("confirm_text")
        assertEquals("昵称不能为空", host.toast())
        host.type("name_edit", "小明")
        host.tap("confirm_text")
        host.tap("sign_layout")
        host.type("name_edit", "爱生活")
        host.tap("confirm_text")
        host.tap("sex_layout")
        (host.views().first { it is NumberPicker } as NumberPicker).value = 1
        host.tap("确定")
        host.tap("保存")
        host.pass(1500)   // the avatar goes up to OSS first
        assertEquals("保存成功", host.toast())
        assertEquals("小明", host.text("name_text"))
        assertEquals("爱生活", host.text("sign_text"))
        val u = Store.users[userId(me)]!!
        assertEquals("1", u["sex"])
        assertTrue(u["headIcon"].toString().startsWith("http://localhost:"))
    }

    /** The 关注 and 粉丝 lists show the server's relations; following a fan back is stored. */
    @Test fun followsAndFans() {
        StubServer.addUser(fan, "123456", "nickname" to "粉丝甲")
        StubServer.addUser("13800000003", "123456", "nickname" to "博主乙")
        asUser(fan, "user/care", "hisId" to userId(me))
        asUser(me, "user/care", "hisId" to userId("13800000003"))
        host.signIn(me)
        host.tap("我的")
        host.tap("care_layout")
        assertNotNull(host.find("博主乙"))
        host.tap("粉丝")
        assertNotNull(host.find("粉丝甲"))
        host.tap("关注TA")
        assertTrue(Store.cares.contains(userId(me) to userId(fan)))
    }

    /** Another user's page: data, videos, follow then 发消息, blacklist from the more sheet. */
    @Test fun otherUser() {
        StubServer.addUser(fan, "123456", "nickname" to "粉丝甲", "sign" to "你好")
        postVideo(fan, "甲的作品")
        asUser(fan, "user/care", "hisId" to userId(me))
        host.signIn(me)
        host.tap("我的")
        host.tap("fans_layout")
        host.tap("粉丝甲")
        assertEquals("UserInfoActivity", host.current.javaClass.simpleName)
        assertEquals("你好", host.text("sign_text"))
        assertNotNull(host.find("作品 1"))
        host.tap("关注TA")
        assertEquals("发消息", host.text("update_info_text"))
        assertTrue(Store.cares.contains(userId(me) to userId(fan)))
        host.tap("more_img_btn")
        host.tap("加入黑名单")
        assertTrue(Store.shields.contains(userId(me) to userId(fan)))
        host.back()
        host.tap("粉丝甲")                      // opened again, the sheet offers to take them off
        host.tap("more_img_btn")
        host.tap("移除黑名单")
        assertFalse(Store.shields.contains(userId(me) to userId(fan)))
    }

    /** The level badge opens the level page with the active days the server counts. */
    @Test fun level() {
        StubServer.addUser(me, "123456", "empiric" to 250)
        host.signIn(me)
        host.tap("我的")
        host.tap("3级")
        assertEquals("DengjiInfoActivity", host.current.javaClass.simpleName)
        assertNotNull(host.find("活跃天数：250/300"))
    }
}
