package com.beldarix.helloapp.misc

import android.support.v4.app.FragmentActivity
import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.asUser
import com.beldarix.helloapp.module.activity.AnliDetailActivity
import com.beldarix.helloapp.module.activity.JiankangxitongActivity
import com.beldarix.helloapp.module.activity.SaishishenqingActivity
import com.beldarix.helloapp.module.activity.SnzxListActivity
import com.beldarix.helloapp.module.activity.TuiguangActivity
import com.beldarix.helloapp.module.activity.VodShenheListActivity
import com.beldarix.helloapp.module.activity.XlhListActivity
import com.beldarix.helloapp.module.fragment.CommentDetailDialogFragment
import com.beldarix.helloapp.module.fragment.YhpListFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class LeftoverScreensTest {
    private lateinit var host: AppHost

    @Before
    fun start() {
        host = AppHost()
    }

    private fun on(name: String) = assertEquals(name, host.current.javaClass.simpleName)

    /** 室内装修 offers three ways; a form leads to its rules and to the order to pay, and that to the order. */
    @Test
    fun decorationBooking() {
        host.open { SnzxListActivity.newInstance(it) }
        assertTrue(host.screen().contains("直接定制(无量、有图)"))
        host.tap("预约量房(无量、无图)"); on("SnzxYylfActivity")
        host.tap("rule_text")
        assertTrue(host.screen().contains("1.量房设计说明"))
        host.back(); host.back()
        host.tap("直接定制(有量、有图)"); on("SnzxYlytActivity")
        host.tap("立即预约"); on("PayOrderActivity")
        assertTrue(host.screen().contains("待量房后确定"))
        host.tap("confirm_text"); on("OrderDetailDecorateActivity")
    }

    /** A case leads to its site; the costs tab leads to the material and labour details. */
    @Test
    fun caseAndSite() {
        host.open { AnliDetailActivity.newInstance(it) }
        host.tap("收藏")
        assertTrue(host.find("收藏")!!.isSelected)
        host.tap("查看施工现场"); on("SgxcDetailActivity")
        host.tap("装修花费")
        host.tap("info_layout_cailiao"); on("CailiaoMingxiActivity")
        host.back()
        host.tap("info_layout_rengong"); on("RengongMingxiActivity")
    }

    /** A serial number leads to making a coupon; a coupon turns into a serial number after the pay password. */
    @Test
    fun serialsAndCoupons() {
        host.open { XlhListActivity.newInstance(it) }
        host.views().first { it.parent is android.support.v7.widget.RecyclerView }.performClick(); host.pass(600)
        on("XlhDetailActivity")
        host.tap("生成优惠券"); on("YhqScActivity")
        val page = host.current as FragmentActivity
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, YhpListFragment.newInstance()).commitNow()
        host.settle()
        host.views().first { it.parent is android.support.v7.widget.RecyclerView }.performClick(); host.pass(600)
        on("YhpDetailActivity")
        host.tap("zhuang_xuliehao_text")
        host.tap("cancel_text_share")
        assertEquals("请输入支付密码", host.toast())
        host.type("code_view", "123456")
        host.tap("cancel_text_share"); on("XlhScActivity")
    }

    /** Health certification asks for the age, then closes back to the health page. */
    @Test
    fun healthCertification() {
        host.open { JiankangxitongActivity.newInstance(it) }
        host.tap("去认证"); on("JiankangRenzhengActivity")
        host.tap("提交")
        assertEquals("请输入你的年龄", host.toast())
        host.type("age_edit", "30")
        host.tap("nvsheng_layout")
        host.tap("提交"); on("JiankangxitongActivity")
    }

    /** The (deprecated) event application and promotion pages show their forms; submitting sends nothing. */
    @Test
    fun eventApplications() {
        host.open { SaishishenqingActivity.newInstance(it) }
        host.tap("提交申请"); on("SaishishenqingActivity")
        host.open { TuiguangActivity.newInstance(it) }
        assertTrue(host.screen().contains("推广套餐"))
    }

    /** The comment thread shows a comment with its replies from the server, and a reply sent is shown and stored. */
    @Test
    fun commentThread() {
        StubServer.addUser("13800000002", "123456", "nickname" to "老王")
        asUser("13800000002", "information/add", "url" to "http://localhost/v1.mp4", "title" to "海边日落", "status" to 1)
        val first = asUser("13800000002", "information/comment", "objectId" to 1, "replyId" to 0, "content" to "好美")
        asUser("13800000002", "information/comment", "objectId" to 1, "replyId" to 1, "content" to "同感")
        host.signIn("13800000001")
        val info = Gson().fromJson(Gson().toJson(first), DataInfoBean::class.java)
        CommentDetailDialogFragment.newInstance(info, 0, 1, 1, "回复@老王", "t")
            .show((host.current as FragmentActivity).supportFragmentManager, "comment")
        host.settle()
        assertTrue(host.screen().contains("好美") && host.screen().contains("同感"))
        host.tap("pinglun_bot_root_layout_dialog")
        host.type("pinglun_edit", "我也去过")
        host.tap("send_text")
        assertEquals("评论成功", host.toast())
        assertTrue(host.screen().contains("我也去过"))
        assertTrue(stubserver.Store.comments.all().any { it["content"] == "我也去过" && it["rootId"] == 1 })
    }

    /** A rules page shows the server's text for its type (here the review rules, from the review list). */
    @Test
    fun rulesPage() {
        host.signIn("13800000001")
        host.open { VodShenheListActivity.newInstance(it) }
        host.tap("审核规则"); on("XieyiActivity")
        assertTrue(host.screen().contains("审核规则介绍") && host.screen().contains("请在使用前仔细阅读审核规则。"))
    }
}
