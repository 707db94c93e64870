package cn.beldarix.baseframe.base

import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * 请求日志：BODY 级别时打印请求与返回的内容
 */
class BaseHttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    enum class Level { NONE, BASIC, BODY }

    interface Logger {
        fun log(message: String)
    }

    private var level = Level.NONE

    fun setLevel(level: Level): BaseHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        logger.log("--> " + request.method() + " " + request.url())
        if (level == Level.BODY) {
            request.body()?.let {
                val buffer = Buffer()
                it.writeTo(buffer)
                logger.log(buffer.readUtf8())
            }
        }
        val response = chain.proceed(request)
        logger.log("<-- " + response.code() + " " + request.url())
        if (level == Level.BODY) {
            logger.log(response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }
}

object RetrofitLogger : BaseHttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        cn.beldarix.baseframe.util.LogUtil.show(message, "http")
    }
}
