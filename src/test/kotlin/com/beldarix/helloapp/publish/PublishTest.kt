package com.beldarix.helloapp.publish

import android.widget.EditText
import android.widget.NumberPicker
import com.beldarix.helloapp.feed.AreaTest
import com.beldarix.helloapp.host.PhoneData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer
import stubserver.int
import stubserver.str

/** Record, publish, topics and tags, @friends. */
@RunWith(RobolectricTestRunner::class)
class PublishTest : AreaTest() {
    /** Signs in, (follows 阿甲 if asked,) opens the topic of 阿甲's video from the feed, joins it and records one part; ends on the publish screen. */
    private fun record(follow: Boolean = false) {
        StubServer.addVideo("13900000002", "海边日落", "旅行日记")
        host.signIn("13800000001")
        if (follow) host.tap("guanzhu_img_person")
        host.tap("topic_text_dongtai")
        host.tap("canyu_text")
        host.tap("我知道了")
        host.tap("record_text")
        host.tap("record_text")
        host.tap("record_finish_text")
    }

    /** The video published last, as stored. */
    private fun last() = Store.videos.all().last()

    /** A video recorded for a topic is uploaded and published under that topic, and the feed shows it. */
    @Test
    fun recordAndPublish() {
        StubServer.addVideo("13900000002", "海边日落", "旅行日记")
        host.signIn("13800000001")
        host.tap("topic_text_dongtai")
        host.tap("canyu_text")
        host.tap("我知道了")
        host.tap("record_finish_text")
        assertEquals("请先拍摄", host.toast())
        host.tap("record_text")
        host.tap("record_text")
        shows("TCVideoRecordActivity", "共1段")
        host.tap("record_finish_text")
        shows("PublishActivity", "旅行日记")
        host.tap("fabu_text")
        assertEquals("视频标题不能为空", host.toast())
        host.type("jieshao_video_edit", "我的旅行")
        host.pass(500)
        host.tap("fabu_text")
        assertEquals("发布成功~", host.toast())
        val video = last()
        assertEquals(listOf("我的旅行", "旅行日记", "合肥市"), listOf(video.str("title"), Store.topics[video.int("topicId")]!!.str("name"), video.str("localCity")))
        assertTrue(Store.files.containsKey(video.str("url").substringAfter(System.getProperty("oss.bucketDomain"))))
        assertEquals("我的旅行", page(1).mList[0].title)
        assertTrue(texts(page(1)), texts(page(1)).contains("旅行日记\n@HelloApp用户\n我的旅行"))
    }

    /** The recorder keeps its parts: deleting one asks the app to confirm, and leaving with parts asks first (重新拍摄 stays). */
    @Test
    fun recorderParts() {
        record()
        host.back()
        host.tap("canyu_text")
        repeat(4) { host.tap("record_text") }
        shows("TCVideoRecordActivity", "共2段")
        host.tap("record_delete_text")
        shows("TCVideoRecordActivity", "确定删除上一段吗？\n  取消\n  确定", "共1段")
        host.tap("取消")
        host.back()
        shows("TCVideoRecordActivity", "有拍摄片段，确定退出吗？\n  重新拍摄\n  确定")
        host.tap("重新拍摄")
        shows("TCVideoRecordActivity", "共1段")
        host.back()
        host.tap("确定")
        assertEquals("TopicDetailActivity", host.current.javaClass.simpleName)
    }

    /** 本地视频 picks a video from the phone instead of recording; it is published as recorded ones are. */
    @Test
    fun pickLocalVideo() {
        PhoneData.putVideo(host.app, "beach.mp4")
        StubServer.addVideo("13900000002", "海边日落", "旅行日记")
        host.signIn("13800000001")
        host.tap("topic_text_dongtai")
        host.tap("canyu_text")
        host.tap("我知道了")
        host.tap("record_local_text")
        host.tap("beach.mp4")
        host.type("jieshao_video_edit", "本地的")
        host.tap("fabu_text")
        assertEquals("发布成功~", host.toast())
        val url = last().str("url")
        assertEquals(256, Store.files[url.substringAfter(System.getProperty("oss.bucketDomain"))]!!.size)
    }

    /** Location, goods link, visibility and the scheduled time are kept with the video; 存草稿 keeps it unpublished; the main screen's publish button records. */
    @Test
    fun publishDetails() {
        record()
        host.type("jieshao_video_edit", "看海")
        host.tap("xianshiweizhi_layout")
        host.type("search_address_edit", "西湖")
        host.tap("address_name_text")
        host.tap("shangpinlianjie_layout")
        host.type("good_name_edit", "草帽")
        host.type("good_url_edit", "shop/1")
        host.tap("confirm_text")
        assertEquals("请输入正确的商品链接", host.toast())
        host.type("good_url_edit", "https://shop.example/1")
        host.tap("confirm_text")
        host.tap("yinsishezhi_layout")
        host.tap("haoyou")
        host.back()
        shows("PublishActivity", "西湖", "草帽", "好友可见")
        // 定时发布: the day wheel turned one step, to tomorrow at this hour and minute
        host.tap("dingshi_toggle")
        val day = host.views().filterIsInstance<NumberPicker>()[0]
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }.invoke(day, day.value + 1, true)
        host.tap("确定")
        val time = host.text("dingshifabu")
        host.tap("save_text")
        assertEquals("保存成功\n可以在草稿箱查看哦~", host.toast())
        val video = last()
        assertEquals(listOf("看海", "草帽", "https://shop.example/1", "合肥市"), listOf(video.str("title"), video.str("externalName"), video.str("externalUrl"), video.str("localCity")))
        assertEquals(listOf(1, 0), listOf(video.int("isPrivate"), video.int("status")))
        assertTrue(time, time.isNotEmpty() && time == video.str("delayTime"))
        // the publish button of the main screen records a new video (the first-publish notice was confirmed above)
        host.tap("publish_img_tip_layout")
        shows("TCVideoRecordActivity")
    }

    /** A video entered into a creation activity (参与赛事, whose drawer row is hidden) is stored only once the entry fee is paid. */
    @Test
    fun paidEntry() {
        host.signIn("13800000001")
        host.open { com.beldarix.helloapp.module.activity.CanyuSaishiActivity.newInstance(it) }
        host.tap("confirm_text")
        assertEquals("请先选择赛事", host.toast())
        host.tap("原创视频挑战")
        host.tap("confirm_text")
        host.tap("我知道了")
        host.tap("record_text")
        host.tap("record_text")
        host.tap("record_finish_text")
        host.type("jieshao_video_edit", "参赛作品")
        host.tap("fabu_text")
        host.tap("确认支付")
        assertEquals("需要安装支付宝应用", host.toast())
        assertTrue(Store.videos.all().isEmpty())
        assertTrue(StubServer.completePayment())
        assertEquals(listOf("参赛作品", "1"), listOf(last().str("title"), last().str("actionId")))
    }

    /** A topic is picked from the list or made by typing it; a tag is made the same way. */
    @Test
    fun topicsAndTags() {
        record()
        host.type("jieshao_video_edit", "看海")
        host.tap("tianjiahuati_layout")
        shows("SearchTopicActivity", "选择话题", "旅行日记")
        host.type("search_person_edit", "海岛")
        host.tap("search_img")
        shows("PublishActivity", "海岛")
        host.tap("tianjiafenlei_layout")
        host.type("search_person_edit", "风景")
        host.tap("search_img")
        shows("PublishActivity", "风景")
        host.tap("fabu_text")
        val video = last()
        assertEquals(listOf("海岛", "风景"), listOf(Store.topics[video.int("topicId")]!!.str("name"), Store.tags[video.int("tagId")]!!.str("name")))
        assertTrue(texts(page(1)), texts(page(1)).contains("海岛\n风景\n"))
    }

    /** Friends (people followed) are @-mentioned from the list, by the button or by typing @. */
    @Test
    fun mentionFriends() {
        record(follow = true)
        host.type("jieshao_video_edit", "看海")
        host.tap("ete_friend")
        shows("FriendListActivity", "选择好友", "阿甲")
        host.tap("确定")
        assertEquals("请至少选中一个人", host.toast())
        host.tap("阿甲")
        host.tap("确定")
        shows("PublishActivity", "@阿甲")
        // typing @ opens the list too
        (host.find("jieshao_video_edit") as EditText).apply { setSelection(length()); append("@") }
        host.settle()
        shows("FriendListActivity", "选择好友")
        host.back()
        host.tap("fabu_text")
        assertEquals("1", last().str("atTargetIds"))
        assertTrue(texts(page(1)), texts(page(1)).contains("@阿甲"))
    }
}
