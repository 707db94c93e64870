/*
 * Robolectric tests that drive the app's video review screens through AppHost against the
 * in-process StubServer, then check toasts, screen text and the Store rows behind the server.
 * Every test starts from start(), which builds a fresh host, registers two users and has the
 * second one publish a single video titled 海边日落, so each test has one video to review. Tests sign
 * in, open a screen through its newInstance factory and tap views by id or visible text. Where the
 * app works after a delay, host.pass advances time before anything is checked.
 */
package com.beldarix.helloapp.review

import cn.beldarix.baseframe.basebean.DataInfoBean
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.asUser
import com.beldarix.helloapp.host.pickPhoto
import com.beldarix.helloapp.module.activity.ShenheQuanxianSqActivity
import com.beldarix.helloapp.module.activity.VodShenheDetailActivity
import com.beldarix.helloapp.module.activity.VodShenheListActivity
import com.beldarix.helloapp.module.activity.VodTuiguangActivity
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class VodReviewTest {
    private lateinit var host: AppHost
    private val me = "13800000001"
    private val other = "13800000002"

    @Before
    fun start() {
        host = AppHost()
        StubServer.addUser(me, "123456", "nickname" to "小明", "balance" to 100.0)
        StubServer.addUser(other, "123456", "nickname" to "老王")
        // Status 1 makes this video appear in the review list and in information/list, which later
        // steps rely on.
        asUser(other, "information/add", "url" to "http://localhost/v1.mp4", "title" to "海边日落", "status" to 1)
    }

    /**
     * Reads the stored row directly, so the checks see what the server saved; first() throws if no
     * user has that phone.
     */
    private fun user(phone: String) = Store.users.all().first { it["phone"] == phone }

    /** Applying for review permission checks each field, uploads the photos and stores the application. */
    @Test
    fun applyForReview() {
        host.signIn(me)
        host.open { ShenheQuanxianSqActivity.newInstance(it) }
        host.tap("tijiaoshenqing")
        assertEquals("请填写您的真实姓名", host.toast())
        host.type("name_edit", "王小明")
        // Each submit reports only the first failing item, in the order name, card number,
        // portrait photo, extra file, so this short number gets past the name check and fails on
        // the number.
        host.type("card_no_edit", "123")
        host.tap("tijiaoshenqing")
        assertEquals("请填写正确的身份证号码", host.toast())
        host.type("card_no_edit", "11010519491231002X")
        host.tap("tijiaoshenqing")
        assertEquals("请上传身份证人像面", host.toast())
        // Both card photos are picked here, so the next submit skips past them and names the extra
        // file.
        host.tap("renxiangmian_img"); host.pickPhoto()
        host.tap("guohuimian_img"); host.pickPhoto()
        host.tap("tijiaoshenqing")
        assertEquals("请上传附加资料", host.toast())
        host.tap("photo_img"); host.pickPhoto()
        host.tap("tijiaoshenqing")
        // The photo uploads finish before the success toast, hence the wait.
        host.pass(1000)
        assertEquals("提交成功\n请等待后台审核", host.toast())
        val u = user(me)
        assertEquals("1" to "王小明", u["isCanVerify"] to u["realName"])
        // Each of the three user fields must end with the key of some stored file, which ties the
        // saved application to the uploads.
        listOf("cardJust", "cardBack", "extraFile").forEach { k -> assertTrue(k, Store.files.keys.any { u[k].toString().endsWith(it) }) }
        // With true the same screen shows the identity verification title and button instead.
        host.open { ShenheQuanxianSqActivity.newInstance(it, true) }
        assertTrue(host.screen().contains("身份认证") && host.screen().contains("提交认证"))
    }

    /** A reviewer votes on a video in the player; the list shows the new figures and the records list has it. */
    @Test
    fun reviewInPlayer() {
        // Only an approved reviewer can vote, so approval comes before sign-in.
        StubServer.approveReviewer(me)
        host.signIn(me)
        host.open { VodShenheListActivity.newInstance(it) }
        assertTrue(host.screen().contains("已有0人进行审核"))
        host.tap("海边日落")
        host.tap("优秀")
        assertEquals("投票成功", host.toast())
        host.pass(600)
        // Voting may leave extra screens above the list; backing out until the list is on top
        // avoids depending on how many there are.
        while (host.current !is VodShenheListActivity) host.back()
        // One pass vote out of one voter gives 100%.
        assertTrue(host.screen().contains("100%通过"))
        host.tap("审核记录")
        assertTrue(host.screen().contains("海边日落") && host.screen().contains("获得星光点1"))
    }

    /** The review detail shows the counts; a fail vote asks first, then is stored; a second vote is refused. */
    @Test
    fun reviewDetail() {
        StubServer.approveReviewer(me)
        host.signIn(me)
        // Calls information/list as me and turns its first row into a DataInfoBean by a Gson round
        // trip; it throws if the list is empty. The test reads entry type 3 before voting and 7
        // after.
        fun waiting(entryType: Int): DataInfoBean {
            val list = (asUser(me, "information/list", "page" to 1, "entryType" to entryType) as Map<*, *>)["list"] as List<*>
            return Gson().fromJson(Gson().toJson(list.first()), DataInfoBean::class.java)
        }
        val info = waiting(3)
        host.open { VodShenheDetailActivity.newInstance(it, info.id, info, false) }
        assertTrue(host.screen().contains("海边日落") && host.screen().contains("不通过/0"))
        host.tap("tongguo_no_confirm_text")
        assertTrue(host.screen().contains("确定不通过该视频审核吗？"))
        // Cancelling the fail dialog stores no vote, which is why the later count is 通过/1.
        host.tap("取消")
        host.tap("tongguo_confirm_text")
        assertEquals("投票成功", host.toast())
        val voted = waiting(7)
        host.open { VodShenheDetailActivity.newInstance(it, voted.id, voted, false) }
        assertTrue(host.screen().contains("通过/1") && host.screen().contains("已投票"))
        host.tap("tongguo_confirm_text")
        assertEquals("不能重复投票", host.toast())
    }

    /** Promoting my video: a video must be chosen; Alipay stays unpaid; the balance pays and adds the hours. */
    @Test
    fun promoteVideo() {
        asUser(me, "information/add", "url" to "http://localhost/v2.mp4", "title" to "我的猫", "status" to 1)
        host.signIn(me)
        host.open { VodTuiguangActivity.newInstance(it) }
        host.tap("立即推广")
        assertEquals("请选择要推广的视频", host.toast())
        host.tap("select_vod_layout")
        host.tap("img_item_vodinfo")
        host.tap("确定")
        assertTrue(host.screen().contains("我的猫") && host.screen().contains("推广24小时"))
        host.tap("立即推广"); host.tap("zhifubao_layout"); host.tap("confirm_text")
        // The reply arrives on another thread, so this waits for the toast rather than reading it
        // at once.
        host.awaitToast("支付失败")   // Alipay answers from its own thread
        // This is me's video, added after the one from start().
        val video = Store.videos.all().last()
        // A missing field counts as zero hours.
        assertEquals(0, video["popularizeHours"] ?: 0)
        host.tap("立即推广"); host.tap("yue_layout"); host.tap("confirm_text")
        assertEquals("推广成功", host.toast())
        assertEquals(24, video["popularizeHours"])
        // Paying from the balance takes 10, so 100 becomes 90.
        assertEquals(90.0, user(me)["balance"] as Double, 0.001)
    }
}
