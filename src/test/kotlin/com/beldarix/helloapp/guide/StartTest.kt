package com.beldarix.helloapp.guide

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.WebView
import cn.beldarix.baseframe.util.FrameWebViewActivity
import cn.beldarix.baseframe.util.setFirstGongyueApp
import cn.beldarix.baseframe.util.setFirstResumeApp
import cn.beldarix.baseframe.util.setSplashSkipHtml
import cn.beldarix.baseframe.util.setSplashUrl
import cn.beldarix.baseframe.util.sharedPreferences
import com.beldarix.helloapp.MainActivity
import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.login.drawerRow
import com.beldarix.helloapp.module.chat.ChatActivity
import com.beldarix.helloapp.module.guide.SplashActivity
import com.liulishuo.filedownloader.FileDownloader
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Call
import stubserver.Store
import stubserver.StubServer
import stubserver.dispatch
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The start with a saved login, the update check, and opening from a link or a chat notification. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private lateinit var host: AppHost
    private val port get() = host.port

    @Before
    fun start() {
        host = AppHost()
        host.grantAll()
        // a returning user: the first-run tip and the pledge were agreed to before
        sharedPreferences(host.app).let { setFirstResumeApp(it); setFirstGongyueApp(it) }
    }

    /** Another user of the platform, with a published video (through the server's own handlers). */
    private fun author(phone: String, nickname: String, title: String? = null): Int {
        val id = StubServer.addUser(phone, "123456", "nickname" to nickname)
        synchronized(Store) {
            val token = (dispatch(Call("user/login", mapOf("account" to phone, "password" to "123456"), null)) as Map<*, *>)["token"] as String
            if (title != null) dispatch(Call("information/add", mapOf("url" to "http://localhost:$port/v.mp4", "title" to title, "status" to "1"), token))
        }
        return id
    }

    /** With a saved login the splash goes straight to the main tabs, 推荐 showing the server's feed. */
    @Test
    fun savedLoginOpensMainTabs() {
        author("13900000009", "小明", "海边的日落")
        host.signIn("13800000001")
        host.current.finish()
        host.launch(SplashActivity::class.java)
        host.pass(1500)
        assertEquals(host.screen(), "MainActivity", host.current.javaClass.simpleName)
        val screen = host.screen()
        listOf("首页", "同城", "消息", "我的", "推荐", "关注", "海边的日落", "@小明").forEach { assertTrue(screen, screen.contains(it)) }
    }

    /** An ad cached by an earlier start gives a 3 s countdown with a skip button; tapping the ad opens its link over login. */
    @Test
    fun cachedAdCountsDownAndOpensItsLink() {
        sharedPreferences(host.app).let { setSplashUrl(it, "http://localhost:$port/ad.png"); setSplashSkipHtml(it, "http://localhost:$port/ad.html") }
        host.launch(SplashActivity::class.java)
        assertTrue(host.screen(), host.screen().contains("跳过 | 3S"))
        host.tap("splash_img")
        assertEquals(FrameWebViewActivity::class.java, host.current.javaClass)
        assertEquals("http://localhost:$port/ad.html", shadowOf(host.current.findViewById<WebView>(cn.beldarix.baseframe.R.id.web_view)).lastLoadedUrl)
        host.back()
        assertEquals("LoginRegisterActivity", host.current.javaClass.simpleName)
    }

    /** A newer version on the server is offered at start, once installing unknown apps is allowed in the phone's settings; 立即更新 downloads the package in the app and opens the installer. */
    @Test
    fun newerVersionIsOfferedAndDownloaded() {
        val apk = "PK-apk-2.0".toByteArray()
        (URL("http://localhost:$port/update/app-2.0.apk").openConnection() as HttpURLConnection).run {
            requestMethod = "PUT"; doOutput = true; outputStream.use { it.write(apk) }; responseCode
        }
        StubServer.setVersion("""{"softType":2,"version":"2.0","downloadUrl":"http://localhost:$port/update/app-2.0.apk","description":"修复了若干问题","isForceUpdating":false}""")
        host.serveDownloads()
        host.signIn("13800000001")
        assertTrue(host.screen(), host.screen().contains("升级新版本安装应用需要打开未知来源权限"))
        host.tap("确定")
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, host.outside.last().action)
        assertTrue(host.screen(), host.screen().contains("发现新版本 2.0") && host.screen().contains("修复了若干问题"))
        host.tap("立即更新")
        // the download runs on its own threads; a loaded machine may take a while
        host.until(30000) { host.outside.last().type == "application/vnd.android.package-archive" }
        val install = host.outside.last()
        // leave no bound service nor granted permission behind for the next test in this run
        FileDownloader.getImpl().unBindService()
        shadowOf(host.app.packageManager).setCanRequestPackageInstalls(false)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(File(host.app.filesDir, "update/update_2.0.apk").readBytes().contentEquals(apk))
    }

    /** The same version is not offered, at start nor from 关于我们. */
    @Test
    fun equalVersionIsNotOffered() {
        StubServer.setVersion("""{"softType":1,"version":"1.0","downloadUrl":"","description":"","isForceUpdating":false}""")
        host.signIn("13800000001")
        assertFalse(host.screen(), host.screen().contains("发现新版本"))
        host.drawerRow("关于我们")
        host.tap("banben_layout")
        assertEquals("当前已是最新版本", host.toast())
    }

    /** A link helloapp://open?url=… opens the page its url names, when the app's own server serves it. */
    @Test
    fun deepLinkOpensItsPage() {
        host.signIn("13800000001")
        host.launch(Intent(Intent.ACTION_VIEW, Uri.parse("helloapp://open?url=" + Uri.encode("http://example.com/h5/activity.html"))).setClass(host.app, MainActivity::class.java))
        assertEquals(MainActivity::class.java, host.current.javaClass)
        val page = "http://127.0.0.1:$port/h5/activity.html"
        host.launch(Intent(Intent.ACTION_VIEW, Uri.parse("helloapp://open?url=" + Uri.encode(page))).setClass(host.app, MainActivity::class.java))
        assertEquals(FrameWebViewActivity::class.java, host.current.javaClass)
        assertEquals(page, shadowOf(host.current.findViewById<WebView>(cn.beldarix.baseframe.R.id.web_view)).lastLoadedUrl)
    }

    /** A chat message from another user shows a notification; opening it shows that conversation. */
    @Test
    fun chatNotificationOpensTheConversation() {
        val other = author("13900000009", "小红").toString()
        host.signIn("13800000001")
        val im = EMClient.getInstance()
        val me = im.currentUser
        val noop = object : EMCallBack { override fun onSuccess() {}; override fun onProgress(p: Int, s: String?) {}; override fun onError(c: Int, s: String?) {} }
        // 小红 writes from her phone
        im.login(other, "", noop)
        val message = EMMessage.createTxtSendMessage("晚上一起吃饭吗", me)
        im.login(me, "", noop)
        im.chatManager().sendMessage(message)
        val notification = shadowOf(host.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last()
        host.launch(shadowOf(notification.contentIntent).savedIntent)
        val screen = host.screen()
        val opened = host.current.javaClass
        // the chat stand-in keeps conversations for the whole run: leave none behind
        listOf(me to other, other to me).forEach { (user, with) -> im.login(user, "", noop); im.chatManager().deleteConversation(with, true) }
        im.logout(true, noop)
        assertEquals(ChatActivity::class.java, opened)
        assertTrue(screen, screen.contains("小红") && screen.contains("晚上一起吃饭吗"))
    }
}
