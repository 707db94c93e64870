package com.beldarix.helloapp.shop

import android.view.MotionEvent
import android.widget.EditText
import cn.beldarix.baseframe.base.API
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.asUser
import com.beldarix.helloapp.module.activity.FujinshanghuActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer
import stubserver.dbl
import stubserver.id
import stubserver.str

@RunWith(RobolectricTestRunner::class)
class ShopTest {
    private lateinit var host: AppHost
    private var noodles = 0
    private var market = 0

    @Before
    fun start() {
        host = AppHost()
        noodles = StubServer.addShop("13800000011", "老王面馆")
        StubServer.addGoods(noodles, "牛肉面", 18.0)
        StubServer.addGoods(noodles, "凉皮", 10.0, specs = listOf("小份" to 8.0, "大份" to 12.0), attrs = listOf("不辣", "微辣"))
        market = StubServer.addShop("13800000012", "便民超市", categoryId = 21)
        StubServer.addGoods(market, "矿泉水", 2.0)
    }

    private fun count(text: String) = host.screen().split("\n").count { it.trim() == text }

    /** Each category tab lists its own shops, once per sort (综合/距离/销量), with sales and distance. */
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

    /** The shop search lists the shops whose name has the keyword. */
    @Test
    fun searchShops() {
        host.signIn("13800000001")
        (host.app as com.beldarix.helloapp.base.App).init() // the privacy consent of the first run sets up the history store
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("search_text")
        host.type("search_edit", "超市")
        host.tap("search_text")
        // the results show only 便民超市
        assertEquals(host.screen(), 1, count("便民超市"))
        assertEquals(host.screen(), 0, count("老王面馆"))
    }

    /** The shop page shows its info and menu; the shop's minimum order and packaging count in its total; goods added there are in the cart after leaving and coming back. */
    @Test
    fun shopPage() {
        synchronized(Store) { Store.shops[noodles]!!.putAll(mapOf("startPrice" to 20.0, "packagePrice" to 1.0)) }
        host.signIn("13800000001")
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("老王面馆")
        val screen = host.screen()
        assertTrue(screen, screen.contains("老王面馆欢迎您") && screen.contains("人民路1号") && screen.contains("牛肉面") && screen.contains("¥18.00"))
        host.tap("jia_imgbtn_good_waimai")
        host.pass(800)
        assertEquals("1", host.text("shop_car_num_shop_detail"))
        assertEquals("¥19.00", host.text("car_price_text"))
        assertEquals("还差¥1起送", host.text("qujiesuan_text"))
        host.back()
        host.tap("老王面馆")
        assertEquals("1", host.text("shop_car_num_shop_detail"))
    }

    /** The goods detail shows the goods; its spec and attribute choice sets the price, on the shop page too; each chosen spec is its own cart line. */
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
        assertEquals("1", host.text("num_text_good_waimai"))
        host.tap("jia_imgbtn_good_waimai")
        host.tap("加入购物车")
        host.tap("jian_imgbtn_good_waimai")
        assertEquals("多种规格的商品，请到购物车删除", host.toast())
        host.back()
        assertEquals("2", host.text("shop_car_num_shop_detail"))
        assertEquals("¥20.00", host.text("car_price_text"))
        host.tap("去结算")
        assertTrue(host.screen(), host.screen().contains("合计\n  ¥20.00"))
        host.back()
        host.back()
        host.tap("car_num_layout")
        val cart = host.screen()
        assertTrue(cart, cart.contains("凉皮(大份,不辣,微辣)") && cart.contains("¥12.00") && cart.contains("凉皮(小份,不辣)") && cart.contains("¥20.00"))
    }

    /** Makes a delivery address through the open address list; the list is opened again to show it. */
    private fun newAddress(name: String) {
        host.tap("新建地址")
        host.tap("tijiao_text")
        assertEquals("请选择收货地址", host.toast())
        host.tap("map_quyu_text_address")
        host.type("search_address_edit", "人民路")
        host.tap("address_name_text")
        host.type("xiangxidizhi_edit_address", "3单元")
        host.type("name_edit_address", name)
        host.type("phone_edit_address", "1390000")
        host.tap("tijiao_text")
        assertEquals("请填写收货手机号码", host.toast())
        host.type("phone_edit_address", "13900000000")
        host.tap("tijiao_text")
        assertEquals("创建成功", host.toast())
    }

    /** An address is created, edited and deleted from the address list, each change shown by the list. */
    @Test
    fun addresses() {
        host.signIn("13800000001")
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("address_text")
        newAddress("张三")
        assertTrue(host.screen(), host.screen().contains("张三") && host.screen().contains("人民路3单元"))
        host.tap("address_bianji")
        host.type("name_edit_address", "李四")
        host.tap("确认修改")
        assertEquals("修改成功", host.toast())
        assertTrue(host.screen(), host.screen().contains("李四") && !host.screen().contains("张三"))
        host.tap("address_bianji")
        host.tap("删除")
        host.tap("确定")
        assertEquals("删除成功", host.toast())
        assertFalse(host.screen(), host.screen().contains("李四"))
    }

    /** Eleven addresses list ten, and a pull-up loads the eleventh, also after a search typed quickly (a page-1 request a letter); one deleted elsewhere meanwhile leaves the pull-up an empty page, and the list stays, with no error. */
    @Test
    fun addressPages() {
        host.signIn("13800000001")
        repeat(API.PAGE_SIZE + 1) { asUser("13800000001", "user/receiverAddrSave", "linkman" to "张$it", "mobile" to "13900000000", "address" to "人民路${it}号") }
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("address_text")
        val list = host.find("recycler_view") as HeaderRecyclerView
        val rows = { list.adapter!!.itemCount - list.getHeaderCount() - list.getFooterCount() }
        val pullUp = {
            host.find("nest_scroll_view")!!.scrollTo(0, Int.MAX_VALUE) // at the list's end
            val srl = host.find("srl")!!
            srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, srl.height * 0.8f, 0))
            srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, srl.height * 0.2f, 0))
            host.settle()
        }
        val search = host.find("search_edit") as EditText
        search.setText("人")
        search.setText("人民")
        host.settle()
        assertEquals(API.PAGE_SIZE, rows())
        pullUp()
        assertEquals(API.PAGE_SIZE + 1, rows())
        host.type("search_edit", "人民路")
        assertEquals(API.PAGE_SIZE, rows())
        synchronized(Store) { Store.addresses.remove(Store.addresses.all().first().id) }
        pullUp()
        assertEquals(API.PAGE_SIZE, rows())
        assertEquals("", host.toast())
    }

    /** The cart has one card a shop; a shop's card is deleted in manage mode; the other's name opens its shop, and it checks out. */
    @Test
    fun cart() {
        host.signIn("13800000001")
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("老王面馆")
        host.tap("jia_imgbtn_good_waimai")
        host.back()
        host.tap("超市")
        host.tap("便民超市")
        host.tap("jia_imgbtn_good_waimai")
        host.back()
        host.tap("car_num_layout")
        assertTrue(host.screen(), host.screen().contains("矿泉水") && host.screen().contains("牛肉面"))
        host.tap("管理")
        host.tap("删除")
        assertEquals("请至少选中一个", host.toast())
        host.tap("shop_select_img_car")
        host.tap("删除")
        host.tap("确定")
        host.back()
        host.tap("car_num_layout")
        assertTrue(host.screen(), !host.screen().contains("矿泉水") && host.screen().contains("牛肉面") && host.screen().contains("¥18.00"))
        host.tap("shop_name_text_car")
        assertEquals("ShangpuDetailActivity", host.current.javaClass.simpleName)
        host.back()
        synchronized(Store) { Store.shops[noodles]!!["deliveryPrice"] = 5.0 }
        host.tap("去结算")
        assertEquals("WaimaiOrderSureActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains("牛肉面") && host.screen().contains("¥18.00") && host.screen().contains("配送费") && host.screen().contains("¥5.00"))
    }

    /** Checkout asks for an address, takes one from the list, the remark and the tableware count; paid from the balance, the order detail shows all three. */
    @Test
    fun checkout() {
        StubServer.addUser("13800000001", "123456", "balance" to 100.0)
        host.signIn("13800000001")
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("老王面馆")
        host.tap("jia_imgbtn_good_waimai")
        host.pass(600)
        host.tap("去结算")
        host.tap("zhifudingdan")
        assertEquals("请选择地址", host.toast())
        host.tap("address_select_layout")
        newAddress("张三")
        host.back()
        host.tap("address_select_layout")
        host.tap("张三")
        host.tap("beizhu_layout")
        host.type("content_text", "少放辣")
        host.tap("完成")
        host.tap("canjushuliang_layout")
        host.tap("2副餐具")
        val screen = host.screen()
        assertTrue(screen, screen.contains("张三") && screen.contains("13900000000") && screen.contains("少放辣") && screen.contains("2副餐具") && screen.contains("¥18.00"))
        host.tap("zhifudingdan")
        host.tap("余额支付")
        host.tap("确认支付")
        assertEquals("WaimaiOrderDetailActivity", host.current.javaClass.simpleName)
        val detail = host.screen()
        assertTrue(detail, detail.contains("余额支付") && detail.contains("少放辣") && detail.contains("2副餐具") && detail.contains("已支付"))
        assertEquals(82.0, synchronized(stubserver.Store) { stubserver.Store.users.where { it.str("phone") == "13800000001" }.first().dbl("balance") }, 0.001)
    }

    /** Orders one 牛肉面 from the shop page with the first address, pays it from the balance and answers its number. */
    private fun paidOrder(): String {
        host.tap("老王面馆")
        host.tap("jia_imgbtn_good_waimai")
        host.pass(600)
        host.tap("去结算")
        host.tap("zhifudingdan")
        host.tap("余额支付")
        host.tap("确认支付")
        val order = host.current.intent.getStringExtra("orderId")
        host.back()
        host.back()
        return order
    }

    /**
     * The user's delivery orders list; a paid order's detail can be cancelled (refunded),
     * a delivered one ordered again (its goods back on the shop page) and rated.
     */
    @Test
    fun deliveryOrders() {
        StubServer.addUser("13800000001", "123456", "balance" to 100.0)
        host.signIn("13800000001")
        host.open { FujinshanghuActivity.newInstance(it) }
        host.tap("address_text")
        newAddress("张三")
        host.back()
        val first = paidOrder()
        val second = paidOrder()
        assertTrue(StubServer.finishOrder(second))
        host.launch(OrderListHost::class.java)
        // leaving the shop page after the first order saved its pick to the cart again: the second order has two
        assertTrue(host.screen(), host.screen().contains("取单号 1") && host.screen().contains("取单号 2") && host.screen().contains("¥36.00"))
        host.back()
        host.open { com.beldarix.helloapp.module.activity.WaimaiOrderDetailActivity.newInstance(it, first) }
        assertTrue(host.screen(), host.screen().contains("等待接单") && host.screen().contains("联系商家"))
        host.tap("取消订单")
        host.open { com.beldarix.helloapp.module.activity.WaimaiOrderDetailActivity.newInstance(it, first) }
        assertTrue(host.screen(), host.screen().contains("已退款"))
        host.back()
        host.open { com.beldarix.helloapp.module.activity.WaimaiOrderDetailActivity.newInstance(it, second) }
        assertTrue(host.screen(), host.screen().contains("已完成"))
        host.tap("去评价")
        assertEquals("WaimaiOrderAddPingjiaActivity", host.current.javaClass.simpleName)
        host.back()
        host.tap("再来一单")
        assertEquals("ShangpuDetailActivity", host.current.javaClass.simpleName)
        assertEquals("2", host.text("shop_car_num_shop_detail"))
        assertTrue(host.screen(), host.screen().contains("¥36.00"))
    }

    /** Review management lists its placeholder reviews (its code fetches none); one is deleted from its row, then all the others are selected and deleted. */
    @Test
    fun shopReviews() {
        host.signIn("13800000011")
        host.open { com.beldarix.helloapp.module.activity.ShopCommentListActivity.newInstance(it) }
        assertTrue(host.screen(), count("HelloApp用户") > 0)
        val list = host.find("recycler_view") as HeaderRecyclerView
        val rows = { list.adapter!!.itemCount - list.getHeaderCount() - list.getFooterCount() }
        val listed = rows()
        host.tap("删除")
        host.tap("确定")
        assertEquals(host.screen(), listed - 1, rows())
        host.tap("管理")
        host.tap("delete_text")
        assertEquals("请至少选择一个", host.toast())
        host.tap("quanxuan_text")
        host.tap("delete_text")
        host.tap("确定")
        assertEquals(host.screen(), 0, count("HelloApp用户"))
        assertTrue(host.screen().contains("暂无数据"))
    }
}
