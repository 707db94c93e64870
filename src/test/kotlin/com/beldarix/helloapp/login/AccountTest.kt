package com.beldarix.helloapp.login

import com.beldarix.helloapp.host.AppHost
import com.beldarix.helloapp.module.guide.BaseInfoActivity
import com.beldarix.helloapp.module.guide.ForgetPayPwdActivity
import com.beldarix.helloapp.module.guide.LoginRegisterActivity
import com.beldarix.helloapp.module.guide.PhoneCodeActivity
import com.beldarix.helloapp.module.guide.SplashActivity
import com.umeng.socialize.UMShareAPI
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/** Register, WeChat login and binding a phone, resetting the password, the code-login screen, logging out, the pay-password and base-info forms. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var host: AppHost

    @Before
    fun start() {
        host = AppHost()
        host.grantAll()
        cn.beldarix.baseframe.util.sharedPreferences(host.app).let { cn.beldarix.baseframe.util.setFirstResumeApp(it); cn.beldarix.baseframe.util.setFirstGongyueApp(it) }
    }

    @After
    fun end() {
        UMShareAPI.signedIn = null
    }

    private val screenName get() = host.current.javaClass.simpleName

    /** Asks for a code on the current screen (phone typed into phoneField), passes the slider and types the code the server sent. */
    private fun code(phone: String, phoneField: String = "phone_edit") {
        host.type(phoneField, phone)
        host.tap("code_time_text")
        host.slide()
        assertEquals("验证码已发送", host.toast())
        host.type("code_edit", StubServer.lastCode(phone)!!)
    }

    /** A new start goes to the main tabs when a login is saved, else to the login screen. */
    private fun restartLandsOn(): String {
        while (!host.isClosed) { host.current.finish(); host.settle() }
        host.launch(SplashActivity::class.java)
        host.pass(1200)
        return screenName
    }

    /** Registering with the code the server sent (after the slider) logs the new account in. */
    @Test
    fun registerWithCode() {
        host.open { LoginRegisterActivity.newInstance(it) }
        host.tap("register_tip_text")
        code("13700000001")
        host.type("pwd_edit", "abc123")
        host.tap("agree_layout")
        host.tap("login")
        assertEquals(host.screen(), "MainActivity", screenName)
        host.tap("我的")
        assertTrue(host.screen(), host.screen().contains("哈罗短视频号：100001"))
    }

    /** The checks before registering: phone format, the slider, the agreement, an empty or wrong code, a phone already registered. */
    @Test
    fun registerIsRefusedUntilEverythingIsRight() {
        StubServer.addUser("13700000009")
        host.open { LoginRegisterActivity.newInstance(it) }
        host.tap("register_tip_text")
        host.type("phone_edit", "1370000")
        host.tap("code_time_text")
        assertEquals("请输入正确的手机号", host.toast())
        host.type("phone_edit", "13700000001")
        host.tap("code_time_text")
        host.slide(aligned = false)
        assertEquals("验证失败，请重试", host.toast())
        assertEquals(null, StubServer.lastCode("13700000001"))
        // the slider stays open after a miss: the back key closes it
        host.back()
        host.type("pwd_edit", "abc123")
        host.tap("login")
        assertEquals("验证码不能为空", host.toast())
        host.type("code_edit", "000000")
        host.tap("login")
        assertEquals("请阅读服务协议和隐私协议", host.toast())
        host.tap("agree_layout")
        host.tap("login")
        assertEquals("验证码错误", host.toast())
        host.type("phone_edit", "13700000009")
        host.tap("login")
        assertEquals("该手机号已注册", host.toast())
        assertEquals("LoginRegisterActivity", screenName)
    }

    /** A WeChat login for an account without a phone asks to bind one, then opens the main tabs as that account. */
    @Test
    fun weixinLoginThenBindPhone() {
        UMShareAPI.signedIn = mapOf("uid" to "wx-openid-1", "name" to "微信小王", "iconurl" to "")
        host.open { LoginRegisterActivity.newInstance(it) }
        host.tap("weixin_imgbtn")
        assertEquals(host.screen(), "BindPhoneActivity", screenName)
        code("13700000002")
        host.tap("确定")
        assertEquals(host.screen(), "MainActivity", screenName)
        host.tap("我的")
        assertTrue(host.screen(), host.screen().contains("微信小王"))
        assertEquals("MainActivity", restartLandsOn())
    }

    /** Without a WeChat account on the device the login says so and stays, still taking taps; a phone bound to another account is refused. */
    @Test
    fun weixinWithoutAppAndPhoneTakenAreRefused() {
        host.open { LoginRegisterActivity.newInstance(it) }
        host.tap("weixin_imgbtn")
        assertEquals("授权失败", host.toast())
        assertEquals("LoginRegisterActivity", screenName)
        // no loading popup is left above the screen: the next tap reaches it
        host.tap("weixin_imgbtn")
        assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount())
        StubServer.addUser("13700000009")
        host.signIn("13800000001")
        host.drawerRow("账号与安全")
        host.tap("绑定手机号")
        code("13700000009")
        host.tap("确定")
        assertEquals("该手机号已被绑定", host.toast())
        assertEquals("BindPhoneActivity", screenName)
    }

    /** 忘记密码 resets the password with a code and logs in; the new password then works at the login screen. */
    @Test
    fun forgotPassword() {
        StubServer.addUser("13800000001", "123456")
        host.open { LoginRegisterActivity.newInstance(it) }
        host.tap("忘记密码？")
        code("13800000001", "bind_number_edit")
        host.type("pwd_edit", "newpw99")
        host.type("pwd_edit2", "newpw9")
        host.tap("确定")
        assertEquals("两次密码不一致", host.toast())
        host.type("pwd_edit2", "newpw99")
        host.tap("确定")
        assertEquals(host.screen(), "MainActivity", screenName)
        host.signIn("13800000001", "newpw99")
    }

    /** 账号与安全 → 绑定手机号 moves the account to a new phone; logging in with the new phone opens the same account. */
    @Test
    fun changePhone() {
        host.signIn("13800000001")
        host.drawerRow("账号与安全")
        host.tap("绑定手机号")
        code("13700000003")
        host.tap("确定")
        assertEquals(host.screen(), "MainActivity", screenName)
        host.signIn("13700000003")
        host.tap("我的")
        assertTrue(host.screen(), host.screen().contains("哈罗短视频号：100001"))
    }

    /** PhoneCodeActivity's default mode logs in by code (a new phone gets an account); the login is kept for the next start. */
    @Test
    fun codeLogin() {
        host.open { PhoneCodeActivity.newInstance(it) }
        code("13700000004")
        host.tap("login")
        assertTrue(host.screen(), host.isClosed)
        assertEquals("MainActivity", restartLandsOn())
    }

    /** Its reset mode (as its 忘记密码 opens it) says 找回密码, checks both passwords and sets the new one. */
    @Test
    fun codeScreenResetMode() {
        StubServer.addUser("13800000001", "123456")
        host.open { LoginRegisterActivity.newInstance(it) }
        host.open { PhoneCodeActivity.newInstance(it, 2, "忘记密码", false, isUpdatePwd = true) }
        assertTrue(host.screen(), host.screen().contains("找回密码"))
        code("13800000001")
        host.type("pwd_edit", "newpw99")
        host.tap("login")
        assertEquals("确认密码不能为空", host.toast())
        host.type("pwd_edit2", "newpw99")
        host.tap("login")
        assertEquals(host.screen(), "LoginRegisterActivity", screenName)
        host.signIn("13800000001", "newpw99")
    }

    /** 退出登录 clears the saved login; the next start goes to the login screen. */
    @Test
    fun logOut() {
        host.signIn("13800000001")
        host.drawerRow("退出登录")
        host.tap("确定")
        assertEquals(host.screen(), "LoginRegisterActivity", screenName)
        assertEquals("LoginRegisterActivity", restartLandsOn())
    }

    /** Resetting the pay password asks the server for a code, checks its fields (the password typed twice alike) and then closes (its submit is a stub that sends nothing). */
    @Test
    fun resetPayPassword() {
        host.signIn("13800000001")
        host.open { ForgetPayPwdActivity.newInstance(it) }
        assertTrue(host.screen(), host.screen().contains("重置支付密码"))
        host.type("phone_edit", "13800000001")
        host.tap("确定")
        assertEquals("验证码不能为空", host.toast())
        code("13800000001")
        host.type("pwd_edit", "12345")
        host.tap("确定")
        assertEquals("支付密码须为6位", host.toast())
        host.type("pwd_edit", "135790")
        host.tap("确定")
        assertEquals("两次密码不一致", host.toast())
        host.type("pwd_edit2", "135790")
        host.tap("确定")
        assertEquals(host.screen(), "MainActivity", screenName)
    }

    /** The base-info form wants a name, a phone and a 6-digit pay password, then opens the main tabs (nothing is sent). */
    @Test
    fun baseInfoForm() {
        host.open { BaseInfoActivity.newInstance(it) }
        host.tap("提交")
        assertEquals("请输入姓名", host.toast())
        host.type("phone_edit", "王小明")
        host.tap("提交")
        assertEquals("请输入电话", host.toast())
        host.type("bind_number_edit", "13800000001")
        host.type("pwd_edit", "1357")
        host.tap("提交")
        assertEquals("支付密码须为6位", host.toast())
        host.type("pwd_edit", "135790")
        host.tap("提交")
        assertEquals(host.screen(), "MainActivity", screenName)
    }
}
