package com.beldarix.helloapp.login

import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.guide.LoginRegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var host: AppHost

    @Before
    fun start() {
        host = AppHost()
    }

    /** Phone and password log in and open the main screen. */
    @Test
    fun logInWithPassword() {
        host.signIn("13800000001")
    }

    /** The server refuses a wrong password and the app says why. */
    @Test
    fun wrongPasswordIsRefused() {
        stubserver.StubServer.addUser("13800000001", "123456")
        host.open { LoginRegisterActivity.newInstance(it) }
        host.type("phone_edit", "13800000001")
        host.type("pwd_edit", "654321")
        host.tap("login")
        assertEquals("密码错误", host.toast())
        assertEquals("LoginRegisterActivity", host.current.javaClass.simpleName)
    }
}
