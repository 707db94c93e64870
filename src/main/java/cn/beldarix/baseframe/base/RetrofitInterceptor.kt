/*
 * OkHttp interceptor that copies each request, sets the token header read from HttpClient at call
 * time, and sends the copy on.
 */
package cn.beldarix.baseframe.base

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 给每个请求加上登录 token 头
 */
class RetrofitInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header(HttpClient.getTokenKey(), HttpClient.getTokenValue())
            .build()
        return chain.proceed(request)
    }
}
