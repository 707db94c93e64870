package com.beldarix.helloapp.wallet

import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.asUser
import com.beldarix.helloapp.login.moreRow
import com.beldarix.helloapp.module.activity.YhpDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private lateinit var host: AppHost
    private val phone = "13800000001"

    @Before
    fun start() {
        host = AppHost()
    }

    private fun wallet(vararg fields: Pair<String, Any?>) {
        host.moreRow(phone, "钱包", *fields)
        assertEquals("QianbaoActivity", host.current.javaClass.simpleName)
    }

    /** The wallet shows balance, coins and the server's packages; a package bought with the balance adds its coins. */
    @Test
    fun walletBuysPackage() {
        wallet("balance" to 12.5, "nebula" to 70)
        val s = host.screen()
        assertTrue(s, s.contains("12.50") && s.contains("70") && s.contains("300") && s.contains("30元"))
        host.tap("6元")
        host.tap("yue_layout")
        host.tap("确认支付")
        assertEquals("支付成功", host.toast())
        assertTrue(host.screen(), host.screen().contains("6.50") && host.screen().contains("130"))
    }

    /** A top-up goes by Alipay or WeChat only, stays unpaid until the payment completes, then shows. */
    @Test
    fun topUp() {
        wallet()
        host.tap("yue_layout")
        assertEquals("QianbaoYueActivity", host.current.javaClass.simpleName)
        host.tap("confirm_text")
        assertEquals("请输入需要充值的金额", host.toast())
        host.type("chongzhi_tixian_edit", "20")
        host.tap("confirm_text")
        assertTrue(host.find("余额支付") == null)
        host.tap("确认支付")
        host.awaitToast("支付失败")
        assertTrue(host.screen(), host.screen().contains("¥0.00"))
        assertTrue(StubServer.completePayment())
        host.back()
        host.tap("yue_layout")
        assertTrue(host.screen(), host.screen().contains("¥20.00"))
    }

    /** Withdrawing takes the amount off the balance; empty fields and more than the balance are refused. */
    @Test
    fun withdraw() {
        wallet("balance" to 100.0)
        host.tap("tixian_text")
        host.tap("confirm_text")
        assertEquals("请输入要提现的金额", host.toast())
        host.type("chongzhi_tixian_edit", "200")
        host.tap("confirm_text")
        assertEquals("请输入支付宝账号真实姓名", host.toast())
        host.type("tixian_xingming_edit", "张三")
        host.tap("confirm_text")
        assertEquals("请输入支付宝提现账号", host.toast())
        host.type("tixian_zhanghao_edit", "zs@example.com")
        host.tap("confirm_text")
        assertEquals("提现金额不能大于余额", host.toast())
        host.type("chongzhi_tixian_edit", "30")
        host.tap("confirm_text")
        assertEquals("提交成功", host.toast())
        assertEquals("QianbaoActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains("70.00"))
    }

    /** The bill list shows what the server booked to the user, income and outgo signed. */
    @Test
    fun bills() {
        wallet("balance" to 50.0)
        asUser(phone, "user/withdraw", "price" to "12", "alipayRealName" to "张三", "alipayAccount" to "zs@example.com")
        host.tap("账单")
        assertEquals("QianbaoMingxiActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains("提现到支付宝") && host.screen().contains("-12"))
    }

    /** Coins: a package bought with the balance, and balance exchanged to coins (more than the balance refused). */
    @Test
    fun coins() {
        wallet("balance" to 40.0)
        host.tap("xyb_layout")
        assertEquals("XingyunbiActivity", host.current.javaClass.simpleName)
        host.tap("300哈罗币")
        host.tap("立即充值")
        host.tap("yue_layout")
        host.tap("确认支付")
        assertEquals("支付成功", host.toast())
        assertTrue(host.screen(), host.text("yue_text") == "300")
        host.tap("兑换余额")
        host.tap("兑换")
        assertEquals("请输入需要兑换的金额", host.toast())
        host.type("chongzhi_tixian_edit", "20")
        host.tap("兑换")
        assertEquals("余额不足", host.toast())
        host.type("chongzhi_tixian_edit", "5")
        host.tap("兑换")
        assertEquals("兑换成功", host.toast())
        assertEquals("350", host.text("yue_text"))
    }

    /** Integrity points bought with the balance raise the score shown; too little balance is refused. */
    @Test
    fun integrityPoints() {
        host.moreRow(phone, "诚信值", "balance" to 10.0, "sincerity" to 80)
        assertTrue(host.screen(), host.screen().contains("当前诚信值 80"))
        host.type("chongzhi_tixian_edit", "15")
        host.tap("购买")
        host.tap("yue_layout")
        host.tap("确认支付")
        assertEquals("余额不足", host.toast())
        host.type("chongzhi_tixian_edit", "5")
        host.tap("购买")
        host.tap("yue_layout")
        host.tap("确认支付")
        assertTrue(host.screen(), host.screen().contains("当前诚信值 85"))
    }

    /** A VIP plan bought with the balance makes the user a member until the date shown. */
    @Test
    fun vip() {
        host.moreRow(phone, "我的背包", "balance" to 50.0)
        host.tap("person_layout")
        assertEquals("VipInfoActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains("还不是会员") && host.screen().contains("月度会员"))
        host.tap("¥30")
        host.tap("yue_layout")
        host.tap("确认支付")
        assertTrue(host.screen(), host.screen().contains("水蓝色会员") && host.screen().contains("到期时间:"))
    }

    /** The pay-password sheet wants six digits before it hands them on (the coupon screen then opens the serial screen). */
    @Test
    fun payPassword() {
        host.signIn(phone)
        host.open { YhpDetailActivity.newInstance(it) }
        host.tap("zhuang_xuliehao_text")
        host.tap("确定")
        assertEquals("请输入支付密码", host.toast())
        host.type("code_view", "123456")
        host.tap("确定")
        assertEquals("XlhScActivity", host.current.javaClass.simpleName)
    }
}
