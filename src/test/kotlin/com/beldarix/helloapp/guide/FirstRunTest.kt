package com.beldarix.helloapp.guide

import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.guide.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first start shows the privacy tip; agreeing goes on to the pledge (3 s before it can be accepted) and then to login; declining closes the app and the next start asks again. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    private lateinit var host: AppHost

    @Before
    fun start() {
        host = AppHost()
        host.grantAll()
        host.launch(SplashActivity::class.java)
    }

    @Test
    fun agreeingAndThePledgeLeadToLogin() {
        host.tap("同意")
        assertTrue(host.screen(), host.screen().contains("阳光公约"))
        host.pass(4000)
        host.tap("好的")
        host.pass(4000)
        assertEquals(host.screen(), "LoginRegisterActivity", host.current.javaClass.simpleName)
    }

    @Test
    fun decliningClosesTheApp() {
        host.tap("不同意")
        assertTrue(host.screen(), host.isClosed)
        // nothing was agreed to, so the next start asks again
        host.launch(SplashActivity::class.java)
        assertTrue(host.screen(), host.screen().contains("个人信息保护指引"))
    }
}
