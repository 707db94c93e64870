package com.beldarix.helloapp.shop

import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.activity.FujinshanghuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private lateinit var host: AppHost
    private var noodles = 0

    @Before
    fun start() {
        AppHost.server()
        host = AppHost(RuntimeEnvironment.getApplication())
        noodles = StubServer.addShop("13800000011", "老王面馆")
        StubServer.addGoods(noodles, "牛肉面", 18.0)
        StubServer.addGoods(noodles, "凉皮", 10.0, specs = listOf("小份" to 8.0, "大份" to 12.0), attrs = listOf("不辣", "微辣"))
        StubServer.addShop("13800000012", "便民超市", categoryId = 21)
    }

    private fun count(text: String) = host.screen().split("\n").count { it.trim() == text }

    /** I1: each category tab lists its own shops, once per sort (综合/距离/销量), with sales and distance. */
    @Test
    fun nearbyShops() {
        host.signIn("13800000001")
        host.open { FujinshanghuActivity.newInstance(it) }
        assertEquals(host.screen(), 3, count("老王面馆"))
        assertEquals(0, count("便民超市"))
        assertTrue(host.screen().contains("销量 0"))
        host.tap("超市")
        assertEquals(host.screen(), 3, count("便民超市"))
        host.tap("美食")
        host.tap("老王面馆")
        assertEquals("ShangpuDetailActivity", host.current.javaClass.simpleName)
    }

    /** I2: the shop search lists the shops whose name has the keyword. */
    @Test
    fun searchShops() {
        host.signIn("13800000001")
        (host.app as com.beldarix.helloapp.base.App).init() // the privacy consent of the first run (A2) sets up the history store
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("search_text")
        host.type("search_edit", "超市")
        host.tap("search_text")
        // the nearby list below still shows 老王面馆 three times (美食 tab); the results add only 便民超市
        assertEquals(host.screen(), 1, count("便民超市"))
        assertEquals(3, count("老王面馆"))
    }

    /** I3: the shop page shows its info and menu; goods added there are in the cart after leaving and coming back. */
    @Test
    fun shopPage() {
        host.signIn("13800000001")
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("老王面馆")
        val screen = host.screen()
        assertTrue(screen, screen.contains("老王面馆欢迎您") && screen.contains("人民路1号") && screen.contains("牛肉面") && screen.contains("¥18.00"))
        host.tap("jia_imgbtn_good_waimai")
        host.pass(800)
        assertEquals("1", (host.find("shop_car_num_shop_detail") as android.widget.TextView).text.toString())
        host.back()
        host.tap("老王面馆")
        assertEquals("1", (host.find("shop_car_num_shop_detail") as android.widget.TextView).text.toString())
    }

    /** I4: the goods detail shows the goods; its spec and attribute choice sets the price, and the chosen spec goes into the cart. */
    @Test
    fun goodsSpec() {
        host.signIn("13800000001")
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("老王面馆")
        host.tap("凉皮")
        assertEquals("GoodsDetailActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains("凉皮好吃") && host.screen().contains("¥10.00"))
        host.tap("jia_imgbtn_good_waimai")
        assertTrue(host.screen(), host.screen().contains("¥8.00") && host.screen().contains("(小份,不辣)"))
        host.tap("大份")
        host.tap("微辣")
        assertTrue(host.screen(), host.screen().contains("¥12.00") && host.screen().contains("(大份,不辣,微辣)"))
        host.tap("加入购物车")
        assertEquals("1", (host.find("num_text_good_waimai") as android.widget.TextView).text.toString())
        host.back()
        assertEquals("1", (host.find("shop_car_num_shop_detail") as android.widget.TextView).text.toString())
        host.back()
        host.tap("car_num_layout")
        assertTrue(host.screen(), host.screen().contains("大份") && host.screen().contains("¥12.00"))
    }
}
