/*
 * Robolectric tests that drive the app's list, QR, blacklist, chat-settings and notice screens
 * through an AppHost, then check both what is shown and what the stub server's Store holds. Each
 * test first seeds data through StubServer, through asUser calls made as a given phone, or through
 * postVideo. It then signs in and moves by tapping text or view ids. The shown helper confines
 * view lookups to the top screen's window, so rows on screens beneath it are not counted.
 */
package com.beldarix.helloapp.mine

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.beldarix.helloapp.R
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.host.asUser
import com.beldarix.helloapp.login.drawerRow
import com.beldarix.helloapp.module.activity.DecorateNotifyListActivity
import com.beldarix.helloapp.module.activity.OperateVodListActivity
import com.beldarix.helloapp.module.activity.SysNotifyListActivity
import com.beldarix.helloapp.module.chat.ChatActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.hyphenate.chat.EMClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer
import java.io.File

/** QR code, collections and posts, the 私密 list, interaction messages, blacklist, chat settings, notices. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    /**
     * Set by start before each test; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var host: AppHost
    /**
     * Phone of the signed-in user; userId(me) turns it into the server id used in Store keys and
     * chat links.
     */
    private val me = "13800000001"
    private val fan = "13800000002"

    @Before fun start() { host = AppHost() }

    /** The current screen's own shown views with this id (not those of the screens under it). */
    private fun shown(id: Int): List<View> {
        val out = ArrayList<View>()
        fun walk(v: View) {
            // Returning here prunes the whole subtree, so children of a hidden parent are skipped
            // even if they are themselves VISIBLE.
            if (v.visibility != View.VISIBLE) return
            if (v.id == id) out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // Starts from the current activity's decor view only; other activities have their own
        // windows and are never walked.
        walk(host.current.window.decorView)
        return out
    }

    /** The QR code holds my chat link; it is saved to the gallery; a scanned code opens the chat. */
    @Test fun qrCode() {
        host.signIn(me)
        host.drawerRow("我的二维码")
        // The cast fails if the QR image was set as anything other than a BitmapDrawable.
        val bmp = ((host.find("erweima_img") as ImageView).drawable as BitmapDrawable).bitmap
        // Copies the ARGB pixels row by row, with the stride equal to the width, so zxing can read
        // them as luminance.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // QRCodeReader throws instead of returning null when no code is found, so an unreadable
        // image fails the test here.
        val code = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
        // The decoded text is the failure message, so a mismatch shows what the code actually
        // held.
        assertTrue(code, code.endsWith("conversationId=${userId(me)}"))
        host.tap("保存图片")
        // Advances 300 ms so the save finishes before the toast is read.
        host.pass(300)
        assertEquals("保存成功", host.toast())
        @Suppress("DEPRECATION")
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), host.app.packageName)
        // Expects exactly one file under Pictures/<package name>; listFiles returns null if the
        // folder was never made, and the !! then throws.
        assertEquals(1, saved.listFiles()!!.size)
        // A link that does not end in the chat form must be refused with a toast rather than
        // opened.
        scan("http://203.0.113.10:8080/x.html?hello=hello://hello/chat")
        assertEquals("二维码不符合要求", host.toast())
        scan(code)
        assertEquals("ChatActivity", host.current.javaClass.simpleName)
    }

    /** 扫一扫, and the camera reads content: the scanner hands it back as zxing does. */
    private fun scan(content: String) {
        host.tap("扫一扫")
        assertEquals("MyCodeCaptureActivity", host.current.javaClass.simpleName)
        // Acts in place of the camera: the scan screen returns its content under SCAN_RESULT, as
        // zxing's scanner does.
        host.current.setResult(Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", content))
        host.current.finish()
        // Lets the screen beneath receive the result and react to it.
        host.settle()
    }

    /** 我的收藏 lists my collected music and un-collects it; 我的动态 shows my posts' titles and counts, and deletes one from its share sheet. */
    @Test fun collectedMusicAndPosts() {
        val track = StubServer.addMusic("夏日微风", "乐队A", "http://localhost/m.mp3")
        asUser(me, "information/collect", "objectType" to 3, "objectId" to track)
        postVideo(me, "一")
        // Only the second post gets a like, so the sorted like counts come out as 0 and 1.
        asUser(fan, "information/praise", "objectType" to 0, "objectId" to postVideo(me, "二"))
        host.signIn(me)
        host.drawerRow("我的收藏")
        assertNotNull(host.find("夏日微风"))
        assertNotNull(host.find("乐队A"))
        host.tap("shoucang_img")
        // The collect key is (user id, object type 3, track id), matching the collect call above.
        assertFalse(Store.collects.containsKey(Triple(userId(me), 3, track)))
        host.back()
        host.tap("我的动态")
        // Sorted, so the assertions do not depend on the order of the list.
        fun texts(id: Int) = shown(id).map { (it as TextView).text.toString() }.sorted()
        assertEquals(listOf("一", "二"), texts(R.id.content_text_nine_image))
        assertEquals(listOf("0", "1"), texts(R.id.dianzan_text_bot))
        host.tap("share_text_bot")
        host.tap("删除")
        host.tap("确定")
        assertEquals(1, texts(R.id.content_text_nine_image).size)
        // Locks on Store, as postVideo does, before reading the videos.
        assertEquals(1, synchronized(Store) { Store.videos.all().size })
    }

    /** 更多 → 私密 lists the videos I collected, with their likes. */
    @Test fun privateList() {
        val v = postVideo(fan, "甲的作品")
        asUser(me, "information/collect", "objectType" to 0, "objectId" to v)
        // The same fan video is collected by me and liked by the fan, so its row should show a
        // like count of 1.
        asUser(fan, "information/praise", "objectType" to 0, "objectId" to v)
        host.signIn(me)
        host.tap("我的")
        host.tap("更多")
        host.tap("私密")
        assertEquals("我的收藏", host.text("biaoti_text"))
        assertEquals(listOf("1"), shown(R.id.dianzan_text_item_vodinfo).map { (it as TextView).text.toString() })
    }

    /** Likes (from 获赞), comments and @-mentions others made. */
    @Test fun interactionMessages() {
        StubServer.addUser(fan, "123456", "nickname" to "粉丝甲")
        val v = postVideo(me, "我的作品")
        asUser(fan, "information/praise", "objectType" to 0, "objectId" to v)
        asUser(fan, "information/comment", "objectId" to v, "content" to "拍得好")
        postVideo(fan, "看这个", "atTargetIds" to userId(me))
        host.signIn(me)
        host.tap("我的")
        host.tap("dianzan_layout")
        assertEquals("赞", host.text("biaoti_text"))
        assertNotNull(host.find("粉丝甲"))
        assertNotNull(host.find("点赞了你的视频"))
        host.back()
        // Opened directly: argument 1 lists comments and 0 lists @-mentions, as the finds below
        // check.
        host.open { OperateVodListActivity.newInstance(it, 1) }
        assertNotNull(host.find("拍得好"))
        host.back()
        host.open { OperateVodListActivity.newInstance(it, 0) }
        assertNotNull(host.find("看这个"))
    }

    /** The blacklist from 隐私设置: remove one, refuse an empty batch, remove all. */
    @Test fun blacklist() {
        // Adds three users with phones ending in 0, 1 and 2; ids keeps that order, so ids[2] is
        // 用户丙.
        val ids = listOf("甲", "乙", "丙").mapIndexed { i, n -> StubServer.addUser("1390000000$i", "123456", "nickname" to "用户$n") }
        // Blacklists all three in one call, with the ids joined by commas.
        asUser(me, "shield", "unfriendedId" to ids.joinToString(","))
        host.signIn(me)
        host.drawerRow("隐私设置")
        host.tap("black_name_list_text")
        assertNotNull(host.find("用户甲"))
        host.tap("移除")                       // the newest first: 丙
        host.tap("确定")
        assertFalse(Store.shields.contains(userId(me) to ids[2]))
        assertNull(host.find("用户丙"))
        host.tap("管理")
        host.tap("删除")
        // Deleting with nothing selected must only toast and change nothing.
        assertEquals("请至少选择一个", host.toast())
        host.tap("全选")
        host.tap("删除")
        host.tap("确定")
        assertTrue(Store.shields.isEmpty())
        assertNull(host.find("用户甲"))
    }

    /** Chat settings: remark stored on leaving and shown again, pin, delete the conversation. */
    @Test fun chatSettings() {
        StubServer.addUser(fan, "123456", "nickname" to "粉丝甲")
        // The fan's user id as a string is also the chat conversation id, which is used below to
        // look it up in EMClient.
        val his = userId(fan).toString()
        host.signIn(me)
        host.open { ChatActivity.newInstance(it, "粉丝甲", his) }
        host.type("content_edit", "你好")
        host.tap("send_text")
        host.tap("setting_img")
        assertNotNull(host.find("粉丝甲"))
        host.type("beizhu", "老同学")
        host.tap("置顶")
        assertEquals("置顶成功", host.toast())
        host.back()
        // The remark is keyed by the (me, fan) id pair.
        assertEquals("老同学", Store.remarks[userId(me) to userId(fan)])
        assertEquals("老同学", host.text("biaoti_text"))
        host.tap("setting_img")
        assertEquals("取消", host.text("zhiding_tip_text"))
        host.tap("delete_conversation")
        host.tap("确定")
        // Deleting the conversation leaves the chat screen on top, but EMClient no longer returns
        // the conversation.
        assertEquals("ChatActivity", host.current.javaClass.simpleName)
        assertNull(EMClient.getInstance().chatManager().getConversation(his))
    }

    /** The system and decoration notice lists show their sample rows and open a notice. */
    @Test fun noticeLists() {
        // No sign-in is needed; the notice screens are launched by class and show their rows
        // without server data.
        host.launch(SysNotifyListActivity::class.java)
        host.tap("点击查看详情")
        assertNotNull(host.find("软件将于10点进行系统更新"))
        host.launch(DecorateNotifyListActivity::class.java)
        host.tap("点击查看详情")
        assertNotNull(host.find("尊敬的业主"))
    }
}
