package com.beldarix.helloapp.publish

import com.beldarix.helloapp.feed.AreaTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.beldarix.helloapp.module.video.MusicShoucangFragment
import org.robolectric.shadows.ShadowMediaPlayer
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.Store
import stubserver.StubServer
import stubserver.int
import stubserver.str

/** Background music, music detail, topic and tag detail. */
@RunWith(RobolectricTestRunner::class)
class MusicTest : AreaTest() {
    @Before
    fun player() {
        // as a phone's decoder does, the player reads any track (15 s long)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(15000, 0) }
        host.serveDownloads()
    }

    /** A track served by the stand-in server. */
    private fun music(name: String): Int {
        val key = "music/m${Store.files.size}.mp3"
        Store.files[key] = ByteArray(128)
        return StubServer.addMusic(name, "乐队", System.getProperty("oss.bucketDomain") + key)
    }

    /** Opens the recorder from the topic of 阿甲's video, then its music picker. */
    private fun openPicker() {
        StubServer.addVideo("13900000002", "海边日落", "旅行日记")
        host.signIn("13800000001")
        host.tap("topic_text_dongtai")
        host.tap("canyu_text")
        host.tap("我知道了")
        host.tap("record_music_text")
    }

    /** A hot track is downloaded when picked, used for the recording, and published with the video. */
    @Test
    fun pickMusic() {
        val wind = music("海风")
        music("山歌")
        openPicker()
        shows("MusicActivity", "热门歌曲", "海风\n  乐队  00:15\n  山歌")
        host.tap("海风")
        host.until { host.find("music_use_text")?.isEnabled == true }
        host.tap("music_use_text")
        shows("TCVideoRecordActivity", "音乐：海风")
        host.tap("record_text")
        host.tap("record_text")
        host.tap("record_finish_text")
        host.type("jieshao_video_edit", "配乐")
        host.tap("fabu_text")
        assertEquals(wind, Store.videos.all().last().int("musicId"))
        host.until { host.current is com.beldarix.helloapp.MainActivity }
        assertTrue(texts(page(1)), texts(page(1)).contains("配乐\n海风\n"))
    }

    /** A collected track is listed under 我的收藏 when the picker opens again; search finds tracks by name. */
    @Test
    fun collectAndSearch() {
        music("海风")
        music("山歌")
        openPicker()
        host.tap("music_favorite_img")
        assertTrue(host.find("music_favorite_img")!!.isSelected)
        host.back()
        host.tap("record_music_text")
        host.tap("我的收藏")
        val collected = (host.current as android.support.v4.app.FragmentActivity).supportFragmentManager.fragments.first { it is MusicShoucangFragment }
        assertEquals("海风\n乐队  00:15\n没有更多了\n", texts(collected.view!!))
        host.tap("搜索歌曲名称")
        host.type("search_person_edit", "山")
        host.tap("search_img")
        shows("SearchMusicActivity", "山\n  山歌\n  乐队  00:15\n  没有更多了")
    }

    /** A video's music opens its detail (its videos, collect); 拍同款 records with that music. */
    @Test
    fun musicDetail() {
        val wind = music("夏日晚风")
        StubServer.addVideo("13900000002", "海边日落", "", "", "musicId" to wind)
        host.signIn("13800000001")
        host.tap("music_text_dongtai")
        shows("MusicDetailActivity", "夏日晚风", "乐队", "1个视频")
        host.tap("shoucang_text")
        assertTrue(host.find("shoucang_text")!!.isSelected)
        host.back()
        host.tap("music_text_dongtai")
        assertTrue(host.find("shoucang_text")!!.isSelected)
        host.tap("vod_publish_layout")
        host.tap("我知道了")
        shows("TCVideoRecordActivity", "音乐：夏日晚风")
        host.tap("record_text")
        host.tap("record_text")
        host.tap("record_finish_text")
        host.type("jieshao_video_edit", "同款")
        host.tap("fabu_text")
        assertEquals(wind, Store.videos.all().last().int("musicId"))
    }

    /** A tag opens its detail with its videos; joining it records a video that is published under the tag. */
    @Test
    fun tagDetail() {
        StubServer.addVideo("13900000002", "海边日落", "", "风景")
        host.signIn("13800000001")
        host.tap("biaoqian_text_dongtai")
        shows("TopicDetailActivity", "标签详情", "风景", "1个视频")
        host.tap("canyu_text")
        host.tap("我知道了")
        host.tap("record_text")
        host.tap("record_text")
        host.tap("record_finish_text")
        shows("PublishActivity", "风景")
        host.type("jieshao_video_edit", "风景如画")
        host.tap("fabu_text")
        assertEquals("风景", Store.tags[Store.videos.all().last().int("tagId")]!!.str("name"))
        host.tap("biaoqian_text_dongtai")
        shows("TopicDetailActivity", "风景", "2个视频")
    }
}
