/*
 * Each test signs in first and ends by starting StubServer again, so a stopped server does not
 * carry over into the next test. The first test opens the wallet detail page with the server down,
 * expects the network error text, then starts the server, taps "点击重试" and expects "暂无数据" with the
 * retry text gone. The second test calls StubServer.reset() and expects the page to land on
 * LoginRegisterActivity.
 */
package cn.beldarix.baseframe.base

import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.activity.QianbaoMingxiActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** A screen on BaseActivity shows what HttpObserver reports: failure with retry, empty, and a lost login. */
@RunWith(RobolectricTestRunner::class)
class HttpObserverTest {
    private lateinit var host: AppHost

    @Before
    fun start() {
        host = AppHost()
        host.signIn("13800000001")
    }

    @After
    fun restart() {
        // Starting the server here also covers a test that fails before its own StubServer.start()
        // call.
        StubServer.start()
    }

    @Test
    fun failureThenRetryShowsEmpty() {
        StubServer.stop()
        host.open { QianbaoMingxiActivity.newInstance(it) }
        assertTrue(host.screen(), host.screen().contains("网络连接异常，请检查网络"))
        StubServer.start()
        host.tap("点击重试")
        assertTrue(host.screen(), host.screen().contains("暂无数据"))
        assertTrue(host.screen(), !host.screen().contains("点击重试"))
    }

    @Test
    fun lostLoginGoesToLogin() {
        StubServer.reset()
        // After reset, the earlier sign-in is expected to be refused, which must end on the login
        // screen.
        host.open { QianbaoMingxiActivity.newInstance(it) }
        assertEquals(host.screen(), "LoginRegisterActivity", host.current.javaClass.simpleName)
    }
}
