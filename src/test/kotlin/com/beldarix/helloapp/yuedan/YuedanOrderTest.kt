package com.beldarix.helloapp.yuedan

import android.support.v4.app.FragmentActivity
import cn.beldarix.baseframe.base.BaseActivity
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.asUser
import com.beldarix.helloapp.host.pickPhoto
import com.beldarix.helloapp.mine.userId
import com.beldarix.helloapp.module.activity.FaqiYuedanActivity
import com.beldarix.helloapp.module.activity.JiedanTixingActivity
import com.beldarix.helloapp.module.activity.YuedanDatingSelectActivity
import com.beldarix.helloapp.module.activity.YuedanDetailActivity
import com.beldarix.helloapp.module.fragment.YuedanShaixuanListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.id

@RunWith(RobolectricTestRunner::class)
class YuedanOrderTest {
    private lateinit var host: AppHost
    private val me = "13800000001"
    private val other = "13800000002"

    @Before
    fun start() {
        host = AppHost()
        StubServer.addUser(me, "123456", "nickname" to "小明", "balance" to 100.0)
        StubServer.addUser(other, "123456", "nickname" to "老王", "balance" to 100.0)
    }

    /** A 娱乐线上单 posted by phone and paid from the balance. */
    private fun postYule(phone: String) =
        asUser(phone, "order/createAppointmentOrder", "type" to 4, "name" to "一起唱歌", "orderSum" to 20, "paymentType" to 2,
            "appointmentType" to 1, "phone" to "13900000000")

    private fun openMyOrders() {
        host.tap("我的"); host.tap("mine_more_text"); host.tap("我的订单")
        assertEquals("WaimaiOrderListActivity", host.current.javaClass.simpleName)
    }

    /** My orders by kind: the 娱乐线上单 and 招聘单 I posted, each under its tab, with its detail. */
    @Test
    fun myOrders() {
        postYule(me)
        asUser(me, "order/createRecruitOrder", "type" to 2, "positionName" to "店长", "corporateName" to "好运公司", "salary" to "3000-5000")
        host.signIn(me)
        openMyOrders()
        val shown = host.screen()
        assertTrue(shown, shown.contains("一起唱歌") && shown.contains("¥20/1人"))
        host.tap("招聘单")
        assertTrue(host.screen().contains("好运公司") && host.screen().contains("店长"))
        host.tap("好运公司")
        assertTrue(host.screen(), host.current is YuedanDetailActivity && host.screen().contains("3000-5000"))
    }

    /** The author opens an order, cancels it (the paid sum goes back), then deletes it, once confirmed. */
    @Test
    fun cancelThenDelete() {
        postYule(me)
        host.signIn(me)
        openMyOrders()
        host.tap("一起唱歌")
        assertEquals("YuedanDetailActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen().contains("13900000000"))
        host.tap("取消订单")
        assertEquals("订单已取消", host.toast())
        host.tap("一起唱歌")
        host.tap("删除订单")
        host.tap("确定")
        assertEquals("订单已删除", host.toast())
        assertFalse(host.screen().contains("一起唱歌"))
        assertEquals(100.0, stubserver.Store.users.all().first { it["phone"] == me }["balance"] as Double, 0.001)
    }

    /**
     * 老王 posts an order on the form with his 邀请卡, paid from the
     * balance; it is in my order hall, I take it with my card, and it is under my orders to call.
     */
    @Test
    fun hallAndAccept() {
        listOf(me, other).forEach { asUser(it, "payment/buy_prop", "propId" to 1, "num" to 1, "pay" to 2) }
        host.signIn(other)
        host.open { FaqiYuedanActivity.newInstance(it as BaseActivity, 1) }
        host.tap("yuedan_leixing_layout"); host.tap("确定")
        host.type("yuedan_mingcheng_text", "一起唱歌")
        host.type("yuedan_renshu_text", "1")
        host.tap("jiedan_youxiao_layout"); host.tap("确定"); host.tap("确定")
        host.type("yuedan_jine_edit", "20")
        host.type("lianxifangshi_edit_foxi", "13900000000")
        host.tap("确认发布")
        host.tap("yue_layout"); host.tap("confirm_text")
        assertEquals("下单成功", host.toast())
        assertEquals(78.0, stubserver.Store.users.all().first { it["phone"] == other }["balance"] as Double, 0.001)
        host.signIn(me)
        host.open { YuedanDatingSelectActivity.newInstance(it) }
        host.tap("娱乐线上单")
        assertEquals("YuedanDatingListActivity", host.current.javaClass.simpleName)
        host.tap("一起唱歌")
        host.tap("接单")
        host.tap("邀请卡剩余：")
        host.tap("确定")
        assertEquals("接单成功", host.toast())
        host.back(); host.back()
        openMyOrders()
        host.tap("一起唱歌")
        assertTrue(host.screen().contains("打电话") && host.screen().contains("13900000000"))
    }

    /** The server's refusal is told: an order another user took first. */
    @Test
    fun acceptRefused() {
        postYule(other)
        asUser(me, "payment/buy_prop", "propId" to 1, "num" to 1, "pay" to 2)
        host.signIn(me)
        host.open { YuedanDatingSelectActivity.newInstance(it) }
        host.tap("娱乐线上单")
        host.tap("一起唱歌")
        StubServer.addUser("13800000003", "123456", "balance" to 10.0)
        asUser("13800000003", "payment/buy_prop", "propId" to 1, "num" to 1, "pay" to 2)
        asUser("13800000003", "order/userReceiveOrder", "orderId" to stubserver.Store.orders.all().first()["orderNo"]!!, "propId" to 1)
        host.tap("接单")
        host.tap("邀请卡剩余：")
        host.tap("确定")
        assertEquals("订单已被接", host.toast())
    }

    /** Taking an order through the prop-card dialog: a card with none left asks to buy it, and one is bought there. */
    @Test
    fun acceptWithCard() {
        postYule(other)
        host.signIn(me)
        val no = stubserver.Store.orders.all().first()["orderNo"] as String
        host.open { YuedanDetailActivity.newInstance(it, no, 2, false) }
        host.tap("接单")
        host.tap("邀请卡剩余：")
        host.tap("确定")
        assertEquals("道具数量不足,请购买", host.toast())
        host.type("content_edit", "1"); host.tap("confirm_text")
        host.tap("yue_layout"); host.tap("confirm_text")
        assertEquals("支付成功", host.toast())
        assertEquals(1, stubserver.Store.userProps[userId(me) to 1])
        host.open { JiedanTixingActivity.newInstance(it) }
        assertTrue(host.screen().contains("接单提醒") && host.screen().contains("接单会消耗对应的道具卡"))
    }

    /** The filter list offers the order kinds, the first chosen, one choice at a time. */
    @Test
    fun filterList() {
        host.signIn(me)
        val page = host.open { JiedanTixingActivity.newInstance(it) } as FragmentActivity
        val all = YuedanShaixuanListFragment.newInstance(YuedanShaixuanListFragment.TYPE_YUEDAN_ALL)
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, all).commitNow()
        host.settle()
        assertEquals("佛系约单", all.getSelectInfo().name)
        host.tap("招聘单")
        assertEquals("招聘单" to "4", all.getSelectInfo().name to all.getSelectInfo().id)
        val zhiding = YuedanShaixuanListFragment.newInstance(YuedanShaixuanListFragment.TYPE_YUEDAN_1V1_ZHIDING)
        page.supportFragmentManager.beginTransaction().replace(android.R.id.content, zhiding).commitNow()
        host.settle()
        assertFalse(host.screen().contains("推广运营单"))
    }

    /** The venue row lists the shops; the chosen one is shown on the form and goes with the posted order. */
    @Test
    fun pickVenueShop() {
        asUser(other, "payment/merchant_entry", "vipId" to 5, "type" to 0, "realName" to "王五", "phone" to other,
            "cardNo" to "110101199003071234", "name" to "老王火锅", "address" to "人民路1号", "pay" to 2)
        asUser(me, "payment/buy_prop", "propId" to 1, "num" to 1, "pay" to 2)
        host.signIn(me)
        host.open { FaqiYuedanActivity.newInstance(it as BaseActivity, 0) }
        host.tap("yuedan_didian_layout")
        assertTrue(host.screen().contains("人民路1号"))
        host.tap("确定")
        assertEquals("老王火锅", host.current.findViewById<android.widget.TextView>(com.beldarix.helloapp.R.id.yuedan_didian_text).text.toString())
        host.tap("yuedan_leixing_layout"); host.tap("确定")
        host.type("yuedan_mingcheng_text", "一起喝茶")
        host.tap("jiedan_youxiao_layout"); host.tap("确定"); host.tap("确定")
        host.type("yuedan_jine_edit", "0")
        host.type("lianxifangshi_edit_foxi", "13900000000")
        host.tap("确认发布")
        host.tap("confirm_text")
        assertEquals("下单成功", host.toast())
        val order = stubserver.Store.orders.all().single()
        assertEquals(1 to stubserver.Store.shops.all().single().id, order["type"] to order["shopId"])
    }

    /**
     * Posting a 招聘单: each field is asked for; with no 招聘卡 the post is refused; a card bought on the form
     * (balance) lets the order go up with its licence photo, and the card is used.
     */
    @Test
    fun postOrder() {
        host.signIn(me)
        host.open { FaqiYuedanActivity.newInstance(it as BaseActivity, 3) }
        host.tap("确认发布")
        assertEquals("请输入职位名称", host.toast())
        host.type("zhiwei_mingcheng_text", "店长")
        listOf("gongzuo_shijian_layout", "xueli_yaoqiu_layout", "xinzi_daiyu_layout").forEach { host.tap(it); host.tap("确定") }
        host.type("gongsi_mingcheng_edit", "好运公司")
        host.tap("photo_img"); host.pickPhoto()
        host.tap("gongsi_didian_layout"); host.tap("map_quyu_text_address")
        host.type("search_address_edit", "人民路"); host.tap("address_name_text")
        host.type("xiangxidizhi_edit_address", "8号"); host.tap("确认地址")
        host.type("lianxifangshi_edit", "13900000000")
        host.tap("确认发布")
        assertEquals("道具数量不足,请购买", host.toast())
        host.tap("购买"); host.type("content_edit", "1"); host.tap("confirm_text")
        host.tap("yue_layout"); host.tap("confirm_text")
        assertEquals("支付成功", host.toast())
        assertTrue(host.screen().contains("招聘卡剩余：\n  1"))
        host.pass(600)
        host.tap("确认发布")
        host.pass(1500)
        assertEquals("下单成功", host.toast())
        val order = stubserver.Store.orders.all().single()
        assertEquals("店长", (order["orderInfo"] as Map<*, *>)["positionName"])
        assertEquals(0, stubserver.Store.userProps[order["userId"] to order["propId"]])
    }
}
