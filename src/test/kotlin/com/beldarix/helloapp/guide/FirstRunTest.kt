package com.beldarix.helloapp.guide

import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.guide.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A2: the first start shows the privacy tip; agreeing goes on to the pledge. */
@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    private lateinit var host: AppHost

    @Before
    fun start() {
        AppHost.server()
        host = AppHost(RuntimeEnvironment.getApplication())
        host.launch(SplashActivity::class.java)
    }

    @Test
    fun agreeingShowsThePledge() {
        host.tap("同意")
        assertTrue(host.screen(), host.screen().contains("阳光公约"))
    }
}
