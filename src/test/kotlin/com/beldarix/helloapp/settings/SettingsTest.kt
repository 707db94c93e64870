package com.beldarix.helloapp.settings

import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.CompoundButton
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.mine.Gallery
import com.beldarix.helloapp.login.drawerRow
import com.beldarix.helloapp.login.slide
import com.beldarix.helloapp.mine.userId
import com.beldarix.helloapp.module.activity.TongyongshezhiActivity
import cn.beldarix.baseframe.base.BaseActivity
import com.bumptech.glide.Glide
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
import java.io.File

/** The settings drawer, privacy, general settings, account safety, WeChat, real name, bank cards, feedback, about us. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var host: AppHost
    private val me = "13800000001"

    @Before fun start() { host = AppHost() }

    private fun checked(id: String) = (host.find(id) as CompoundButton).isChecked
    private fun user() = Store.users[userId(me)]!!

    private fun drawer(row: String) {
        host.signIn(me)
        host.drawerRow(row)
    }

    /** The drawer shows the image cache size; clearing it empties the cache and shows 0KB. */
    @Test fun clearCache() {
        Glide.tearDown()   // a new process: Glide forgets the previous test's cache folder
        val cache = Glide.getPhotoCacheDir(host.app)!!
        File(cache, "cached.0").writeBytes(ByteArray(2048))
        host.signIn(me)
        host.tap("我的")
        host.tap("setting_imgbtn")
        assertNotNull(host.find("2KB"))
        host.tap("清除缓存")
        host.tap("确定")
        host.pass(1000)   // the disk cache is cleared on a thread of its own
        assertNotNull(host.find("0KB"))
        assertEquals(0, cache.listFiles().orEmpty().size)
    }

    /** The privacy switches and who may message me are stored on leaving and shown again. */
    @Test fun privacy() {
        drawer("隐私设置")
        host.tap("jinzhi_msr_comment_tb")
        host.tap("jieshou_tuisong_msg_tb")
        host.tap("谁可以给我发消息")
        host.tap("friend_tb")
        host.back()
        assertEquals("2", user()["receiveMsgType"])
        host.back()
        assertEquals("1", user()["isBanStrangerComment"])
        assertEquals("1", user()["isNotice"])
        host.tap("隐私设置")
        assertTrue(checked("jinzhi_msr_comment_tb"))
        host.tap("谁可以给我发消息")
        assertTrue(checked("friend_tb"))
        assertFalse(checked("buxianzhi_tb"))
    }

    /** General settings (its drawer row is not listed): the push switch is stored and shown again. */
    @Test fun generalSettings() {
        host.signIn(me)
        host.open { TongyongshezhiActivity.newInstance(it as BaseActivity) }
        assertFalse(checked("jieshou_tuisong_msg_tb"))
        host.tap("jieshou_tuisong_msg_tb")
        host.back()
        assertEquals("1", user()["isNotice"])
        host.open { TongyongshezhiActivity.newInstance(it as BaseActivity) }
        assertTrue(checked("jieshou_tuisong_msg_tb"))
    }

    /** The account hub opens its screens; binding WeChat wants a name, then only closes. */
    @Test fun accountSafeAndWeChat() {
        drawer("账号与安全")
        for ((row, screen) in listOf("绑定手机号" to "BindPhoneActivity", "实名认证" to "RenzhengActivity", "银行卡" to "YhkListActivity")) {
            host.tap(row)
            assertEquals(screen, host.current.javaClass.simpleName)
            host.back()
        }
        host.tap("绑定微信")
        host.tap("confirm_text")
        assertEquals("请输入要绑定的微信", host.toast())
        host.type("name_edit", "wx_xiaoming")
        host.tap("confirm_text")
        assertEquals("AccountSafeActivity", host.current.javaClass.simpleName)
    }

    /** Real-name check: each missing item is named; then both photos go up and the data is shown again. */
    @Test fun realName() {
        Gallery.fill(host, 2)
        drawer("账号与安全")
        host.tap("实名认证")
        host.tap("tijiaoshenqing")
        assertEquals("请填写您的真实姓名", host.toast())
        host.type("name_edit", "张三")
        host.type("card_no_edit", "110105194912310021")
        host.tap("tijiaoshenqing")
        assertEquals("请填写正确的身份证号码", host.toast())
        host.type("card_no_edit", "11010519491231002X")
        host.tap("tijiaoshenqing")
        assertEquals("请上传身份证人像面", host.toast())
        host.tap("renxiangmian_img")
        Gallery.pick(host, 0)
        host.tap("tijiaoshenqing")
        assertEquals("请上传身份证国徽面", host.toast())
        host.tap("guohuimian_img")
        Gallery.pick(host, 1)
        host.tap("tijiaoshenqing")
        host.pass(1500)   // both photos go up to OSS first
        assertEquals("AccountSafeActivity", host.current.javaClass.simpleName)
        assertEquals("张三", user()["realName"])
        assertTrue(user()["cardBack"].toString().startsWith("http://localhost:"))
        host.tap("实名认证")
        assertEquals("11010519491231002X", host.text("card_no_edit"))
    }

    /** Bank cards: the (placeholder) list and detail; adding checks each field and sends the SMS code. */
    @Test fun bankCards() {
        drawer("账号与安全")
        host.tap("银行卡")
        assertNotNull(host.find("中国建设银行"))
        host.tap("中国建设银行")
        host.tap("解除绑定")
        assertEquals("YhkListActivity", host.current.javaClass.simpleName)
        host.tap("more_img")
        host.tap("confirm_text")
        assertEquals("请输入持卡人姓名", host.toast())
        host.type("name_edit", "张三")
        host.tap("confirm_text")
        assertEquals("请输入银行卡卡号", host.toast())
        host.type("account_edit", "6217000010001234")
        host.tap("confirm_text")
        host.type("phone_edit", "1380000")
        host.tap("code_time_text")
        assertEquals("请输入正确的手机号", host.toast())
        host.type("phone_edit", me)
        host.tap("code_time_text")
        host.slide()
        assertEquals("验证码已发送", host.toast())
        assertNotNull(StubServer.lastCode(me))
        host.tap("login")
        assertEquals("验证码不能为空", host.toast())
        host.type("code_edit", StubServer.lastCode(me)!!)
        host.tap("login")
        assertEquals("MainActivity", host.current.javaClass.simpleName)
    }

    /** Feedback needs a text; with two photos it is stored with both uploaded addresses. */
    @Test fun feedback() {
        Gallery.fill(host, 2)
        drawer("反馈与帮助")
        host.tap("提交")
        assertEquals("请简单描述你的建议与反馈", host.toast())
        host.type("yijian_edit", "希望增加夜间模式")
        val grid = (host.find("layout_photo_select") as ViewGroup).getChildAt(0) as RecyclerView
        grid.getChildAt(grid.childCount - 1).performClick()
        host.settle()
        Gallery.pick(host, 0, 1)
        assertEquals("2/4", host.text("photo_num_tip_text"))
        host.tap("提交")
        host.pass(1500)   // the photos go up to OSS first
        val row = Store.feedback.all().single()
        assertEquals("希望增加夜间模式", row["content"])
        assertEquals(2, row["picture"].toString().split(",").count { it.startsWith("http://localhost:") })
    }

    /** A report from another user's page is stored against that user. */
    @Test fun report() {
        StubServer.addUser("13800000002", "123456", "nickname" to "粉丝甲")
        com.beldarix.helloapp.host.asUser("13800000002", "user/care", "hisId" to userId(me))
        host.signIn(me)
        host.tap("我的")
        host.tap("fans_layout")
        host.tap("粉丝甲")
        host.tap("more_img_btn")
        host.tap("举报")
        assertEquals("举报", host.text("biaoti_text"))
        host.type("yijian_edit", "发布广告")
        host.tap("提交")
        host.pass(300)
        val row = Store.reports.all().single()
        assertEquals(userId("13800000002"), row["reportedId"])
        assertEquals("发布广告", row["reason"])
    }

    /** About us: version, agreement text, copy email, call, website, licence, rating, version check. */
    @Test fun aboutUs() {
        drawer("关于我们")
        assertEquals("V1.0", host.text("banbenhao"))
        host.tap("用户服务协议")
        assertNotNull(host.find("请在使用前仔细阅读用户协议"))
        host.back()
        host.tap("官方邮箱")
        assertEquals("邮箱已复制", host.toast())
        assertEquals("kefu@helloapp.example", (host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
        host.tap("违法和不良信息举报")
        assertEquals("tel:400-000-0000", host.outside.last().data.toString())
        host.tap("官方网站")
        assertEquals("http://www.helloapp.example", host.outside.last().data.toString())
        host.tap("营业执照")
        assertEquals("YingyezzTipActivity", host.current.javaClass.simpleName)
        host.back()
        host.tap("去评分")
        assertEquals("您的手机没有安装应用市场", host.toast())
        host.tap("当前版本")
        assertEquals("当前已是最新版本", host.toast())
    }
}
