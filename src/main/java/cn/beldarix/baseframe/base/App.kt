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
        displayW = resources.displayMetrics.widthPixels
        displayH = resources.displayMetrics.heightPixels
    }

    companion object {
        /**
         * 图片选择默认的最多张数
         */
        const val NUM_LIMIT = 9

        /**
         * OSS 上传地址；设置 oss.endpoint 时指向该地址
         */
        val OSS_ENDPOINT: String = System.getProperty("oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com")
        const val OSS_BUCKET = "helloapp"

        private lateinit var app: App

        @get:JvmName("displayWValue")
        var displayW = 0
            private set
        @get:JvmName("displayHValue")
        var displayH = 0
            private set

        fun instance(): App = app

        fun getDisplayW(): Int = displayW

        fun getDisplayH(): Int = displayH

        val ossClient: OSSClient by lazy {
            // 不带真实密钥：SDK 签名时不接受空串，这里用占位串（oss.endpoint 指向的替身服务器不校验签名）
            OSSClient(app, OSS_ENDPOINT, OSSPlainTextAKSKCredentialProvider("unset", "unset"))
        }

        private val executor: Executor by lazy { ExecutorObj.newExecutorService() }

        fun getExecutors(context: Context): Executor = executor
    }
}
