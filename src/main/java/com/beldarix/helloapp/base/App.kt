/*
 * Sets up LitePal and FileDownloader from one guarded init(), which both onCreate and the consent
 * step can call.
 */
package com.beldarix.helloapp.base

import cn.beldarix.baseframe.util.getFirstResumeApp
import cn.beldarix.baseframe.util.sharedPreferences
import com.liulishuo.filedownloader.FileDownloader
import org.litepal.LitePal

/**
 * app 的 Application。第三方库在用户同意隐私政策后由 init() 初始化：
 * 首次启动时由启动页在同意后调用，之后每次启动时在 onCreate 中调用。
 */
class App : cn.beldarix.baseframe.base.App() {
    private var isInit = false

    override fun onCreate() {
        super.onCreate()
        if (!getFirstResumeApp(sharedPreferences(this))) {
            init()
        }
    }

    fun init() {
        // The flag makes a second call, whether from onCreate or the splash screen, do nothing.
        if (isInit) {
            return
        }
        isInit = true
        LitePal.initialize(this)
        FileDownloader.setup(this)
    }
}
