package com.beldarix.helloapp.merchant

import android.support.v7.widget.RecyclerView
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.pickPhoto
import com.beldarix.helloapp.module.activity.DianpuGuanliActivity
import com.beldarix.helloapp.module.activity.FenleiGuanliActivity
import com.beldarix.helloapp.module.activity.ShangpuGuanliActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import stubserver.dbl

@RunWith(RobolectricTestRunner::class)
class MerchantTest {
    private lateinit var host: AppHost

    @Before
    fun start() {
        host = AppHost()
    }

    /** The store centre routes by the saved status: an owner enters the shop, a newcomer applies. */
    @Test
    fun storeCentre() {
        StubServer.addShop("13800000011", "老王面馆")
        host.signIn("13800000011")
        host.open { DianpuGuanliActivity.newInstance(it) }
        assertTrue(host.screen().contains("进入商铺"))
        host.tap("shangpu_operate_text")
        assertEquals("ShangpuGuanliActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen().contains("老王面馆"))
    }

    /** A category is added, renamed and deleted, and the list shows each change. */
    @Test
    fun categories() {
        val shopId = StubServer.addShop("13800000011", "老王面馆")
        host.signIn("13800000011")
        host.open { FenleiGuanliActivity.newInstance(it, shopId) }
        host.tap("xinjanfenlei")
        host.type("good_kind_edit", "面食")
        host.tap("fabiao_text")
        assertEquals("新增分类成功", host.toast())
        assertTrue(host.screen().contains("面食"))
        host.tap("面食")
        host.type("good_kind_edit", "拉面")
        host.tap("fabiao_text")
        assertTrue(host.screen().contains("拉面"))
        host.tap("拉面")
        host.tap("xinjianfenlei_layout")
        host.tap("确定")
        assertFalse(host.screen().contains("拉面"))
    }

    /** The shop's management page shows its header and its goods, which open for editing in their category. */
    @Test
    fun manageShop() {
        val shopId = StubServer.addShop("13800000011", "老王面馆")
        StubServer.addGoods(shopId, "牛肉面", 18.0)
        host.signIn("13800000011")
        host.open { ShangpuGuanliActivity.newInstance(it, shopId) }
        val screen = host.screen()
        assertTrue(screen, screen.contains("老王面馆") && screen.contains("店铺销量 0") && screen.contains("人民路1号"))
        assertTrue(screen, screen.contains("牛肉面") && screen.contains("¥18.00"))
        host.tap("bianji_good_img")
        assertEquals("热销", host.text("good_fenlei_text"))
        host.tap("header_icon_layout")
        host.pickPhoto()
        host.tap("fabiao_text")
        assertEquals("修改成功", host.toast())
    }

    /** New goods with photo, price and description are created, then edited, then deleted; ingredients and specs fill the form. */
    @Test
    fun goods() {
        val shopId = StubServer.addShop("13800000011", "老王面馆")
        host.signIn("13800000011")
        host.open { ShangpuGuanliActivity.newInstance(it, shopId) }
        host.tap("新建商品")
        host.tap("fabiao_text")
        assertEquals("请添加商品图片", host.toast())
        host.tap("header_icon_layout")
        host.pickPhoto()
        host.type("good_name_edit", "炸酱面")
        host.type("waimaijiage_edit", "15")
        host.type("good_miaoshu_edit", "老北京风味")
        host.tap("zhuliao_layout")
        host.type("cailiao_edit", "手擀面")
        host.tap("fabiao_text")
        host.tap("添加规格")
        host.type("good_spec_edit", "大份")
        host.type("good_price_edit", "20")
        host.tap("fabiao_text")
        assertTrue(host.screen(), host.screen().contains("手擀面") && host.screen().contains("大份 20"))
        host.tap("fabiao_text")
        assertEquals("创建成功", host.toast())
        assertTrue(host.screen(), host.screen().contains("炸酱面") && host.screen().contains("¥15.00"))
        host.tap("bianji_good_img")
        host.type("waimaijiage_edit", "16.5")
        host.tap("fabiao_text")
        assertEquals("修改成功", host.toast())
        assertTrue(host.screen(), host.screen().contains("¥16.50"))
        host.tap("bianji_good_img")
        host.tap("删除商品")
        host.tap("确定")
        assertEquals("删除成功", host.toast())
        assertFalse(host.screen(), host.screen().contains("炸酱面"))
    }

    /** The shop profile needs a front photo; a new name is saved and shown when the shop page is opened again (the old one is longer than the name field takes). */
    @Test
    fun shopProfile() {
        val shopId = StubServer.addShop("13800000011", "老王面馆".repeat(5))
        host.signIn("13800000011")
        host.open { ShangpuGuanliActivity.newInstance(it, shopId) }
        host.tap("编辑资料")
        host.tap("fabiao_text")
        assertEquals("请选择门面图", host.toast())
        host.tap("header_icon_layout")
        host.pickPhoto()
        host.tap("name_layout")
        host.type("name_edit", "")
        host.tap("confirm_text")
        assertEquals("店铺名称不能为空", host.toast())
        host.type("name_edit", "王记面馆")
        host.tap("confirm_text")
        assertTrue(host.screen(), host.screen().contains("王记面馆"))
        host.tap("fabiao_text")
        host.pass(1000)
        assertEquals("保存成功", host.toast())
        host.back()
        host.open { ShangpuGuanliActivity.newInstance(it, shopId) }
        assertTrue(host.screen(), host.screen().contains("王记面馆"))
    }

    /** A qualification change needs both photos, then stores the uploaded ones on the shop. */
    @Test
    fun qualifications() {
        val shopId = StubServer.addShop("13800000011", "老王面馆")
        host.signIn("13800000011")
        host.open { ShangpuGuanliActivity.newInstance(it, shopId) }
        host.tap("店铺资质")
        host.tap("申请修改")
        host.tap("提交申请")
        assertEquals("请上传店铺经营业执照", host.toast())
        host.tap("renxiangmian_img")
        host.pickPhoto()
        host.tap("提交申请")
        assertEquals("请上传店铺经营许可证", host.toast())
        host.tap("guohuimian_img")
        host.pickPhoto()
        host.tap("提交申请")
        assertEquals("提交成功", host.toast())
        val shop = synchronized(stubserver.Store) { stubserver.Store.shops[shopId]!! }
        listOf("businessQualification", "businessLicense").forEach { key ->
            val url = shop[key].toString()
            assertTrue(url, synchronized(stubserver.Store) { stubserver.Store.files.keys.any { url.endsWith(it) } })
        }
    }

    /** The income withdraw form checks its three fields, then only closes (its code sends nothing). */
    @Test
    fun incomeWithdraw() {
        val shopId = StubServer.addShop("13800000011", "老王面馆")
        host.signIn("13800000011")
        host.open { ShangpuGuanliActivity.newInstance(it, shopId) }
        host.tap("店铺收入")
        host.tap("confirm_text")
        assertEquals("请输入要提现的金额", host.toast())
        host.type("chongzhi_tixian_edit", "10")
        host.tap("confirm_text")
        assertEquals("请输入支付宝账号真实姓名", host.toast())
        host.type("tixian_xingming_edit", "王五")
        host.tap("confirm_text")
        assertEquals("请输入支付宝提现账号", host.toast())
        host.type("tixian_zhanghao_edit", "wang@example.com")
        host.tap("confirm_text")
        assertEquals("ShangpuGuanliActivity", host.current.javaClass.simpleName)
        assertTrue(synchronized(stubserver.Store) { stubserver.Store.withdrawals.all().isEmpty() })
    }

    /** The owner of an open small shop enters it from the store centre and sees its goods. */
    @Test
    fun smallShopGoods() {
        val shopId = StubServer.addShop("13800000011", "小李的小店", type = 1)
        StubServer.addGoods(shopId, "手工皂", 25.0)
        host.signIn("13800000011")
        host.open { DianpuGuanliActivity.newInstance(it) }
        assertTrue(host.screen(), host.screen().contains("进入小店"))
        host.tap("xiaodian_operate_text")
        assertEquals("ShopGoodListActivity", host.current.javaClass.simpleName)
        assertTrue(host.screen(), host.screen().contains("手工皂") && host.screen().contains("¥25.00"))
    }

    /** Adds goods to an application's grid through the goods form in entry mode. */
    private fun addEntryGoods(vararg names: String) = names.forEach { name ->
        (host.find("recycler_view_photo") as RecyclerView).let { it.getChildAt(it.childCount - 1) }.performClick() // the "+" cell
        host.pass(600)
        host.tap("header_icon_layout")
        host.pickPhoto()
        host.type("good_name_edit", name)
        host.type("waimaijiage_edit", "9.9")
        host.type("good_miaoshu_edit", "好用")
        host.tap("fabiao_text")
    }

    /** The small-shop form checks its fields and keeps a goods entry edited from its cell as one entry; the year fee is more than the balance, the month fee paid from it opens the shop. */
    @Test
    fun smallShopApplication() {
        StubServer.addUser("13800000011", "123456", "balance" to 100.0) // the year plan costs 300, the month plan 30
        host.signIn("13800000011")
        host.open { DianpuGuanliActivity.newInstance(it) }
        host.tap("xiaodian_operate_text")
        host.tap("confirm_text")
        assertEquals("请填写您的真实姓名", host.toast())
        host.type("name_edit", "李四")
        host.type("phone_edit", "13800000011")
        host.type("card_no_edit", "110105194912310021")
        host.tap("confirm_text")
        assertEquals("请填写正确的身份证号码", host.toast())
        host.type("card_no_edit", "11010519491231002X")
        host.tap("renxiangmian_img")
        host.pickPhoto()
        host.tap("guohuimian_img")
        host.pickPhoto()
        host.tap("confirm_text")
        assertEquals("请添加商品(最少两个)", host.toast())
        addEntryGoods("手工皂", "香薰")
        // 手工皂 opened again from its cell and saved stays one entry
        (host.find("recycler_view_photo") as RecyclerView).getChildAt(0).performClick()
        host.pass(600)
        host.tap("fabiao_text")
        host.tap("按年缴纳")
        host.tap("confirm_text")
        host.tap("余额支付")
        host.tap("确认支付")
        host.pass(1000)
        assertEquals("余额不足", host.toast())
        host.tap("按月缴纳")
        host.tap("confirm_text")
        host.tap("余额支付")
        host.tap("确认支付")
        host.pass(1000)
        assertEquals("支付成功\n等待后台审核", host.toast())
        host.back()
        host.open { DianpuGuanliActivity.newInstance(it) }
        host.tap("xiaodian_operate_text")
        assertTrue(host.screen(), host.screen().contains("手工皂") && host.screen().contains("香薰"))
        assertEquals(host.screen(), 1, host.screen().split("\n").count { it.trim() == "手工皂" })
        assertEquals(70.0, synchronized(stubserver.Store) { stubserver.Store.users.all().first().dbl("balance") }, 0.001)
    }

    /** The merchant entry form refuses an empty field; filled in, it offers the payment choice, and the month fee paid from the balance opens the shop. */
    @Test
    fun merchantApplication() {
        StubServer.addUser("13800000011", "123456", "balance" to 150.0) // the month plan costs 100
        host.signIn("13800000011")
        host.open { DianpuGuanliActivity.newInstance(it) }
        host.tap("shangpu_operate_text")
        host.tap("立即入驻")
        assertEquals("请填写您的真实姓名", host.toast())
        host.type("name_edit", "王五")
        host.type("phone_edit", "13800000011")
        host.type("card_no_edit", "11010519491231002X")
        listOf("renxiangmian_img", "guohuimian_img", "header_icon_layout", "yingyezhizhao_img", "jingyingxuke_img").forEach {
            host.tap(it)
            host.pickPhoto()
        }
        host.type("shop_name_edit", "王五烧烤")
        host.tap("category_text")
        host.tap("确定")
        host.tap("address_layout")
        host.tap("map_quyu_text_address")
        host.type("search_address_edit", "人民路")
        host.tap("address_name_text")
        host.type("xiangxidizhi_edit_address", "8号")
        host.tap("确认地址")
        assertTrue(host.screen(), host.screen().contains("8号") && host.screen().contains("美食"))
        addEntryGoods("羊肉串", "烤鸡翅")
        host.tap("立即入驻")
        host.tap("余额支付")
        host.tap("确认支付")
        host.pass(2000)
        assertEquals("支付成功\n等待后台审核", host.toast())
        host.back()
        host.open { DianpuGuanliActivity.newInstance(it) }
        host.tap("shangpu_operate_text")
        assertTrue(host.screen(), host.screen().contains("王五烧烤") && host.screen().contains("羊肉串"))
        assertEquals(50.0, synchronized(stubserver.Store) { stubserver.Store.users.all().first().dbl("balance") }, 0.001)
    }
}
