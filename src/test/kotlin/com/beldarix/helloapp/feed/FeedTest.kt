package com.beldarix.helloapp.feed

import android.view.View
import android.widget.TextView
import com.beldarix.helloapp.MainActivity
import android.view.MotionEvent
import com.beldarix.helloapp.R
import com.beldarix.helloapp.widget.CustomMedia.Jzvd
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer
import stubserver.str

/** The main shell, the 关注/推荐 feeds and what a viewer does with a video. */
@RunWith(RobolectricTestRunner::class)
class FeedTest : AreaTest() {
    /** The five tabs open their pages, the app goes online, and back twice leaves it. */
    @Test
    fun mainShell() {
        host.signIn("13800000001")
        assertEquals("1", Store.users.where { it.str("phone") == "13800000001" }.single().str("isOnline"))
        host.tap("同城")
        assertTrue(host.screen(), host.screen().contains("切换城市"))
        host.tap("消息")
        assertTrue(host.screen(), host.screen().contains("通讯录好友"))
        host.tap("我的")
        assertTrue(host.screen(), host.screen().contains("作品 0"))
        host.back()
        assertTrue(host.toast(), host.toast().startsWith("再次点击退出"))
        host.back()
        assertTrue(host.isClosed)
    }

    /** 推荐 shows every public video, newest first, and plays the first (a tap pauses it); 关注 only those of the people followed. */
    @Test
    fun feeds() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(15000, 0) }
        StubServer.addVideo("13900000002", "海边日落")
        StubServer.addVideo("13900000002", "山顶云海")
        host.signIn("13800000001")
        val rec = page(1)
        assertEquals(listOf("山顶云海", "海边日落"), rec.mList.map { it.title })
        assertTrue(texts(rec), texts(rec).contains("@阿甲\n山顶云海\n"))
        val player = rec.view!!.findViewById<Jzvd>(R.id.vod_player)
        assertEquals(listOf(Jzvd.CURRENT_STATE_PLAYING, Store.videos[2]!!.str("url")), listOf(player.currentState, player.getPlayUrl()))
        val tap = rec.view!!.findViewById<View>(R.id.view_temp)
        tap.dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 100f, 500f, 0))
        tap.dispatchTouchEvent(MotionEvent.obtain(0, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100f, 500f, 0))
        host.pass(600)
        assertEquals(Jzvd.CURRENT_STATE_PAUSE, player.currentState)
        host.tap("关注")
        assertTrue(texts(page(0)), texts(page(0)).contains("暂无数据"))
    }

    /** Like (tap and double tap), follow and comment are stored and shown again after a reload, the comment with its count. */
    @Test
    fun actOnVideo() {
        StubServer.addVideo("13900000002", "海边日落")
        StubServer.addVideo("13900000002", "山顶云海")
        host.signIn("13800000001")
        host.tap("dianzan_text_part")
        assertEquals("1", host.text("dianzan_text_part"))
        host.tap("guanzhu_img_person")
        assertTrue(host.find("guanzhu_img_person")!!.isSelected)
        host.tap("pinglun_text_part")
        host.tap("说点什么...")
        host.tap("send_text")
        assertEquals("请输入评论内容", host.toast())
        host.type("pinglun_edit", "真好看")
        host.tap("send_text")
        assertEquals("评论成功", host.toast())
        assertTrue(host.screen(), host.screen().contains("1条评论"))
        host.tap("close_img")
        reload()
        val rec = page(1)
        assertEquals("1", rec.mList[0].praiseNum)
        assertEquals("1", rec.mList[0].commentNum)
        host.tap("pinglun_text_part")
        assertTrue(host.screen(), host.screen().contains("1条评论") && host.screen().contains("真好看"))
        host.tap("close_img")
        host.tap("关注")
        assertEquals(listOf("山顶云海", "海边日落"), page(0).mList.map { it.title })
        host.tap("推荐")
        // a double tap on the second video likes it too
        rec.view!!.findViewById<android.support.v7.widget.RecyclerView>(R.id.recycler_view).scrollToPosition(1)
        host.settle()
        val second = host.views().first { it.id == R.id.view_temp && (it.parent as View).findViewById<TextView>(R.id.content_text_dongtai).text == "海边日落" }
        doubleTap(second)
        assertEquals("1", (second.parent as View).findViewById<TextView>(R.id.dianzan_text_part).text.toString())
        assertEquals(2, Store.likes.size)
    }

    /** The share sheet shares to WeChat, copies the link, reports, follows and collects the video. */
    @Test
    fun shareSheet() {
        val id = StubServer.addVideo("13900000002", "海边日落")
        host.signIn("13800000001")
        host.tap("fenxiang_text_part")
        host.tap("微信")
        val share = ShareAction.getShares().last()
        assertEquals(SHARE_MEDIA.WEIXIN, share.platform)
        host.tap("fenxiang_text_part")
        host.tap("复制链接")
        val clip = (host.app.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip!!.getItemAt(0).text
        assertTrue(clip.toString(), clip.endsWith("=$id"))
        host.tap("fenxiang_text_part")
        host.tap("不感兴趣")
        assertEquals("将为你减少类似推荐", host.toast())
        host.tap("fenxiang_text_part")
        host.tap("收藏")
        host.tap("fenxiang_text_part")
        host.tap("关注")
        host.tap("fenxiang_text_part")
        host.tap("举报")
        host.tap("confirm_text")
        assertEquals("请简单描述你的举报理由", host.toast())
        host.type("yijian_edit", "内容不实")
        host.tap("confirm_text")
        assertEquals("MainActivity", host.current.javaClass.simpleName)
        assertEquals(id, Store.reports.all().single()["reportedId"])
        reload()
        host.tap("我的")
        assertTrue(host.screen(), host.screen().contains("收藏 1"))
        host.tap("首页")
        host.tap("关注")
        assertEquals(listOf("海边日落"), page(0).mList.map { it.title })
    }

    /** The author deletes a video from the sheet, and makes another private. */
    @Test
    fun ownVideo() {
        host.signIn("13800000001")
        StubServer.addVideo("13800000001", "旧作")
        StubServer.addVideo("13800000001", "新作")
        reload()
        host.tap("fenxiang_text_part")
        host.tap("删除")
        host.tap("确定")
        assertEquals(listOf("旧作"), page(1).mList.map { it.title })
        // the label that opens the visibility screen is hidden (GONE) in the feed
        host.current.findViewById<View>(R.id.private_tip_text).performClick()
        host.settle()
        host.tap("simi")
        assertEquals("修改成功", host.toast())
        reload()
        assertEquals(listOf("旧作"), page(1).mList.map { it.title })
        assertEquals("私密(仅自己可见)", host.current.findViewById<TextView>(R.id.private_tip_text).text.toString())
    }

    /** The author, topic, tag, music and goods link of a video open their screens. */
    @Test
    fun openFromVideo() {
        val music = StubServer.addMusic("夏日晚风", "乐队", "http://localhost/m.mp3")
        StubServer.addVideo("13900000002", "海边日落", "旅行日记", "风景", "musicId" to music,
            "externalName" to "同款草帽", "externalUrl" to "http://localhost/goods/1")
        host.signIn("13800000001")
        host.tap("name_text_vod")
        shows("UserInfoActivity", "阿甲", "作品 1")
        host.back()
        host.tap("topic_text_dongtai")
        shows("TopicDetailActivity", "话题详情", "旅行日记", "1个视频")
        host.back()
        host.tap("biaoqian_text_dongtai")
        shows("TopicDetailActivity", "标签详情", "风景", "1个视频")
        host.back()
        host.tap("music_text_dongtai")
        shows("MusicDetailActivity", "夏日晚风", "乐队", "1个视频")
        host.back()
        host.tap("good_text_dongtai")
        shows("FrameWebViewActivity", "同款草帽")
    }

    /** A reviewer votes on a video waiting for review; the vote is counted in the list. */
    @Test
    fun vote() {
        StubServer.addVideo("13900000002", "海边日落")
        host.signIn("13800000001")
        StubServer.approveReviewer("13800000001")
        host.open { com.beldarix.helloapp.module.activity.VodShenheListActivity.newInstance(it) }
        shows("VodShenheListActivity", "0%通过")
        host.tap("海边日落")
        host.tap("优秀")
        assertEquals("投票成功", host.toast())
        shows("VodShenheListActivity", "100%通过", "已有1人进行审核")
    }

    /** 下载 saves the video on the phone's storage; without storage the app says so. */
    @Test
    fun download() {
        StubServer.addVideo("13900000002", "海边日落")
        host.signIn("13800000001")
        host.tap("fenxiang_text_part")
        host.tap("下载")
        assertEquals("下载出错\n没有存储位置", host.toast())
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        host.serveDownloads()
        host.tap("fenxiang_text_part")
        host.tap("下载")
        host.until { host.toast().startsWith("下载完毕") }
        assertTrue(host.toast(), host.toast().startsWith("下载完毕,"))
        assertEquals(64L, java.io.File(host.toast().substringAfter(",")).length())
    }
}
