/*
 * Application subclass that publishes itself and the screen size through static members in
 * onCreate, and lazily builds a shared OSS client and executor on first use. Any static access
 * that needs app must come after onCreate.
 */
package cn.beldarix.baseframe.base

import android.app.Application
import android.content.Context
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import java.util.concurrent.Executor

/**
 * 框架的 Application：全局实例、屏幕尺寸、线程池与 OSS 客户端
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        app = this
        // Captured once at startup; the values are not refreshed later.
        displayW = resources.displayMetrics.widthPixels
        displayH = resources.displayMetrics.heightPixels
    }

    companion object {
        /**
         * 图片选择默认的最多张数
         */
        const val NUM_LIMIT = 9


        /**
         * lateinit, so instance() before onCreate throws UninitializedPropertyAccessException.
         */
        private lateinit var app: App

        /**
         * Renamed getters avoid clashing with the explicit getDisplayW and getDisplayH functions
         * below.
         */
        @get:JvmName("displayWValue")
        var displayW = 0
            private set
        @get:JvmName("displayHValue")
        var displayH = 0
            private set

        fun instance(): App = app

        fun getDisplayW(): Int = displayW

        fun getDisplayH(): Int = displayH

        /**
         * OSS 客户端；系统属性 oss.endpoint 指向另一个上传地址。这里没有真实的密钥，SDK 不接受空的密钥对，用一对占位值
         */
        val ossClient: OSSClient by lazy {
            // Built on first access and reused afterwards. The endpoint comes from the
            // oss.endpoint system property, falling back to the built-in address.
            OSSClient(app, System.getProperty("oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com"), OSSPlainTextAKSKCredentialProvider("helloapp", "helloapp"))
        }

        private val executor: Executor by lazy { ExecutorObj.newExecutorService() }

        /**
         * Returns the same lazily created executor for every caller.
         */
        fun getExecutors(context: Context): Executor = executor
    }
}
