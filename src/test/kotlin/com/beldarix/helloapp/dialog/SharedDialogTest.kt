/*
 * Tests shared pieces of UI against the stub server: the tip shown when a sent gift is held, the
 * agreement page and the payment sheet. An AppHost is created fresh before each test. Data is
 * seeded with StubServer.addUser and with asUser calls, which reach server endpoints as the given
 * phone. Results are checked in the screen's text, in toasts and in the shared Store.
 */
package com.beldarix.helloapp.dialog

import android.support.v4.app.FragmentActivity
import cn.beldarix.baseframe.base.BaseSheetDialogFragment
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.dialog.ZhifuDialogFragment
import com.beldarix.helloapp.host.asUser
import com.beldarix.helloapp.login.moreRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class SharedDialogTest {
    private lateinit var host: AppHost
    private val phone = "13800000001"

    @Before
    fun start() {
        host = AppHost()
    }

    /** The tip dialog before deleting a sent gift: cancel keeps it, confirm reaches the list's listener and deletes it for good. */
    @Test
    fun tipDialogCancelAndConfirm() {
        StubServer.addUser(phone, "123456", "nebula" to 10)
        // The gift is sent through the server as this user, which gives the sent list one 玫瑰 row.
        // addUser returns the other user's id, which is used here as objectId.
        asUser(phone, "gift/give_reward_add", "objectId" to "${StubServer.addUser("13800000002")}", "giftId" to "1", "giftNum" to "1", "objectType" to "1")
        host.moreRow(phone, "钱包")
        host.tap("liwu_layout")
        host.tap("送出礼物")
        host.hold("玫瑰")
        assertTrue(host.screen(), host.screen().contains("确定删除该礼物吗?"))
        host.tap("取消")
        assertFalse(host.screen().contains("确定删除该礼物吗?"))
        assertTrue(host.screen().contains("玫瑰"))
        host.hold("玫瑰")
        host.tap("确定")
        assertFalse(host.screen(), host.screen().contains("玫瑰"))
        // Going back and reopening the list shows that the deletion reached the server and did not
        // only change the list on screen.
        host.back()
        host.tap("liwu_layout")
        assertFalse(host.screen(), host.screen().contains("玫瑰"))
    }

    /** An agreement page shows the text the server holds for its type (13, from the balance screen's 说明). */
    @Test
    fun agreementPage() {
        host.moreRow(phone, "钱包")
        host.tap("yue_layout")
        host.tap("说明")
        assertEquals("XieyiActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains("充值提现说明") && host.screen().contains("请在使用前仔细阅读充值提现说明。"))
    }

    /** The payment sheet tells its caller the way chosen; a balance payment short of money fails with the server's message. */
    @Test
    fun paymentSheet() {
        host.moreRow(phone, "诚信值", "balance" to 3.0)
        val ways = ArrayList<String>()
        val sheet = ZhifuDialogFragment.newInstance("5", 4)
        // Both callbacks append to ways, so the list records the order in which the sheet reports
        // to its caller.
        sheet.setMOnDismissListener(object : BaseSheetDialogFragment.OnDismissListener {
            override fun onDismissClick(type: Int) { ways.add("$type") }
            override fun onConfirmClick(content: String) { ways.add(content) }
        })
        sheet.show((host.current as FragmentActivity).supportFragmentManager, "pay")
        host.settle()
        host.tap("微信支付")
        host.tap("确认支付")
        // The sheet reports dismiss type 1 first and then the chosen way as its confirm content.
        assertEquals(listOf("1", "ZHIFU_WEIXIN"), ways)
        host.type("chongzhi_tixian_edit", "5")
        host.tap("购买")
        host.tap("支付宝支付")
        host.tap("确认支付")
        host.awaitToast("支付失败")   // Alipay answers unpaid
        // The failed Alipay payment leaves exactly one pending order. Store is read under its
        // lock, as in the other reads of Store in these tests.
        assertEquals(1, synchronized(Store) { Store.pending.size })
        host.tap("购买")
        host.tap("余额支付")
        host.tap("确认支付")
        assertEquals("余额不足", host.toast())
        assertTrue(host.screen(), host.screen().contains("当前诚信值 0"))
    }
}
