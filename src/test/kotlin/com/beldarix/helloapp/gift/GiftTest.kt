/*
 * Tests the draw, prop and gift screens against the stub server, with a fresh AppHost for each
 * test. Users are seeded with StubServer.addUser, whose extra pairs set fields such as nebula
 * coins or balance, and asUser calls endpoints directly as a given phone. moreRow takes a phone, a
 * label from the 更多 sheet and optional user fields, and leaves the screen that row opens on top,
 * as the draw test checks. Results are read from shown text and toasts, and from Store inside
 * synchronized(Store).
 */
package com.beldarix.helloapp.gift

import android.support.v4.app.FragmentActivity
import android.view.MotionEvent
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.activity.DuobaoListActivity
import com.beldarix.helloapp.module.activity.JiangchiListActivity
import com.beldarix.helloapp.module.dialog.GiftDialogFragment
import com.beldarix.helloapp.host.asUser
import com.beldarix.helloapp.login.moreRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer
import stubserver.int
import stubserver.str

@RunWith(RobolectricTestRunner::class)
class GiftTest {
    private lateinit var host: AppHost
    private val phone = "13800000001"
    private val friend = "13800000002"

    @Before
    fun start() {
        host = AppHost()
    }

    /** One draw spends its coins, adds luck, and the ring stops on the prize the server drew. */
    @Test
    fun draw() {
        host.moreRow(phone, "星光夺宝", "nebula" to 25)
        assertEquals("DuobaoActivity", host.current.javaClass.simpleName)
        assertEquals("25", host.text("xingyunbi_text"))
        assertEquals("当前幸运值0", host.text("xingyunzhi_text"))
        host.tap("夺宝1次")
        // One draw costs 10 coins and adds 10 luck: the coins fall from 25 to 15 and the luck
        // rises from 0 to 10.
        assertEquals("15", host.text("xingyunbi_text"))
        assertEquals("当前幸运值10", host.text("xingyunzhi_text"))
        // Six seconds of clock let the ring stop before the prize toast shows. The expected prize
        // is the name in the single draw log the server wrote.
        host.pass(6000)
        val won = synchronized(Store) { Store.drawLogs.all().single().str("propName") }
        assertEquals("抽中$won", host.toast())
        // Five draws are refused with 哈罗币不足, and the coin count stays at 15.
        host.tap("夺宝5次")
        assertEquals("哈罗币不足", host.toast())
        assertEquals("15", host.text("xingyunbi_text"))
    }

    /** The wins list shows what was drawn; a prize prop is used on oneself. */
    @Test
    fun wins() {
        StubServer.addUser(phone, "123456", "nebula" to 500)
        host.signIn(phone)
        // draws made on another of the user's phones, until a prop is among the wins
        while (synchronized(Store) { Store.drawLogs.where { it.int("objectType") == 0 }.isEmpty() }) asUser(phone, "gift/luckDraw", "starlightSetMealId" to "4")
        val prop = synchronized(Store) { Store.drawLogs.where { it.int("objectType") == 0 }.first() }
        host.tap("我的")
        host.tap("mine_more_text")
        host.tap("星光夺宝")
        host.tap("我的夺宝")
        assertEquals("DuobaoListActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains(prop.str("propName") + "x1"))
        // held looks up the count in userProps by the pair (user id, prop id). It is a lambda so
        // the same lookup can run before and after the prop is used.
        val held = { synchronized(Store) { Store.userProps[Store.users.where { it.str("phone") == phone }.first().int("id") to prop.int("propId")] } }
        val before = held()!!
        host.tap("duobao_shiyong_text")
        host.tap("confirm_text")
        assertEquals("使用成功", host.toast())
        // Using the prop on oneself must lower that count by exactly one.
        assertEquals(before - 1, held())
    }

    /** Wins past the first page load when the list is pulled up. */
    @Test
    fun winsPages() {
        StubServer.addUser(phone, "123456", "nebula" to 500)
        host.signIn(phone)
        // One draw more than a page means the first load shows PAGE_SIZE rows and the pull-up
        // loads the single row left.
        repeat(API.PAGE_SIZE + 1) { asUser(phone, "gift/luckDraw", "starlightSetMealId" to "4") }
        host.open { DuobaoListActivity.newInstance(it) }
        val list = host.find("recycler_view") as HeaderRecyclerView
        // The header and footer are adapter items too, so they are subtracted to count only the
        // data rows.
        val rows = { list.adapter!!.itemCount - list.getHeaderCount() - list.getFooterCount() }
        assertEquals(API.PAGE_SIZE, rows())
        val srl = host.find("srl")!!
        // A press at 80% of the height released at 20% is an upward swipe, the pull-up that makes
        // the list load its next page.
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, srl.height * 0.8f, 0))
        srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, srl.height * 0.2f, 0))
        host.settle()
        assertEquals(API.PAGE_SIZE + 1, rows())
    }

    /** The backpack lists the props held; one used on a chosen friend leaves one less. */
    @Test
    fun backpack() {
        StubServer.addUser(friend, "123456", "nickname" to "小王")
        StubServer.addUser(phone, "123456", "balance" to 100.0)
        // Buys two of prop 7 on the server as this user. The backpack then shows it as 富豪装扮 with
        // 剩余 2.
        asUser(phone, "payment/buy_prop", "propId" to "7", "num" to "2", "pay" to "2")
        // Following the friend is what puts 小王 on the list that 更换好友 opens.
        asUser(phone, "user/care", "hisId" to StubServer.addUser(friend).toString())
        host.moreRow(phone, "我的背包")
        assertTrue(host.screen(), host.screen().contains("富豪装扮") && host.screen().contains("剩余 2"))
        host.tap("使用")
        host.tap("更换好友")
        assertEquals("FriendListActivity", host.current.javaClass.simpleName)
        host.tap("小王")
        host.tap("确定")
        assertEquals("小王", host.text("name_text"))
        host.tap("confirm_text")
        assertEquals("使用成功", host.toast())
        assertTrue(host.screen(), host.screen().contains("剩余 1"))
        // addUser with a phone that was already added returns the same id, so here it serves to
        // look up the friend's id.
        assertEquals(StubServer.addUser(friend), synchronized(Store) { Store.propUses.all().single().int("targetUserId") })
    }

    /** A prop bought in the prop shop with the balance lands in the backpack. */
    @Test
    fun propShop() {
        host.moreRow(phone, "钱包", "balance" to 10.0)
        host.tap("liwu_layout")
        assertEquals("GiftListActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains("邀请卡") && host.screen().contains("¥2/个"))
        // After one tap on jia_img the purchase screen shows an amount of 2.
        host.tap("jia_img")
        host.tap("购买")
        assertTrue(host.screen(), host.screen().contains("购买数量：2"))
        // Pays from the balance: two cards at ¥2 each come to ¥4, taken from the 10.0 balance.
        host.tap("yue_layout")
        host.tap("确认支付")
        assertEquals("支付成功", host.toast())
        host.back()
        host.back()
        // the 更多 sheet stays open under the screens it opened
        host.tap("我的背包")
        assertTrue(host.screen(), host.screen().contains("邀请卡") && host.screen().contains("剩余 2"))
    }

    /** Gifts received are listed with their count and exchanged to coins; sent gifts are listed at their price. */
    @Test
    fun giftLists() {
        StubServer.addUser(friend, "123456", "nebula" to 100)
        val me = StubServer.addUser(phone, "123456", "nebula" to 10)
        // The friend sends this user three of gift 2, and this user sends the friend one of gift
        // 1, so each list has one row.
        asUser(friend, "gift/give_reward_add", "objectId" to "$me", "giftId" to "2", "giftNum" to "3", "objectType" to "1")
        asUser(phone, "gift/give_reward_add", "objectId" to "${StubServer.addUser(friend)}", "giftId" to "1", "giftNum" to "1", "objectType" to "1")
        host.moreRow(phone, "钱包")
        host.tap("liwu_layout")
        host.tap("收到礼物")
        assertTrue(host.screen(), host.screen().contains("棒棒糖") && host.screen().contains("3个") && host.screen().contains("1币/个"))
        host.tap("兑换")
        assertEquals("兑换成功", host.toast())
        assertTrue(host.screen(), host.screen().contains("2个"))
        assertEquals(14, synchronized(Store) { Store.users[me]!!.int("nebula") })
    }

    /** The prize pool shows the total the server keeps and its rule. */
    @Test
    fun prizePool() {
        StubServer.addUser(phone, "123456", "nebula" to 200)
        // Sending one of gift 4 is what puts the money in the pool, which the screen then shows as
        // ¥1.
        asUser(phone, "gift/give_reward_add", "objectId" to "${StubServer.addUser(friend)}", "giftId" to "4", "giftNum" to "1", "objectType" to "1")
        host.signIn(phone)
        host.open { JiangchiListActivity.newInstance(it as cn.beldarix.baseframe.base.BaseActivity) }
        assertTrue(host.screen(), host.screen().contains("当前奖池总额：¥1") && host.screen().contains("夺宝规则"))
    }

    /** A gift sent from the gift sheet spends the coins; more than the coins held is refused. */
    @Test
    fun sendGift() {
        val to = StubServer.addUser(friend, "123456", "nickname" to "小王")
        StubServer.addUser(phone, "123456", "nebula" to 20)
        host.signIn(phone)
        // The sheet is shown over the signed-in user's current activity, and settle lets its views
        // appear before the taps.
        GiftDialogFragment.newInstance(to, to, "", "小王", objectType = 1).show((host.current as FragmentActivity).supportFragmentManager, "gift")
        host.settle()
        assertTrue(host.screen(), host.screen().contains("剩余哈罗币：20") && host.screen().contains("皇冠"))
        host.tap("皇冠")
        host.tap("赠送")
        // 皇冠 costs more than the 20 coins held, so the sheet refuses it and sends nothing.
        assertEquals("哈罗币不足，请充值", host.toast())
        host.tap("棒棒糖")
        host.tap("jia_img")
        // One tap on jia_img makes the amount two 棒棒糖. The coins falling from 20 to 10 mean each
        // one costs 5.
        host.tap("赠送")
        assertEquals("赠送礼物成功", host.toast())
        assertEquals(10, synchronized(Store) { Store.users.where { it.str("phone") == phone }.first().int("nebula") })
        assertEquals(2, synchronized(Store) { Store.giftLogs.where { it.int("receiverId") == to }.single().int("num") })
    }
}

