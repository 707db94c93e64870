/*
 * Builds the Retrofit API that network requests use, and supplies the token and a helper for
 * reading response text. Each call to create() builds a new Gson, OkHttp client and Retrofit
 * instance aimed at getBaseUrl(). A system property can replace the constant base URL there.
 * Requests pass through RetrofitInterceptor and a body-level logging interceptor, and Rx calls are
 * subscribed on the io scheduler.
 */
package cn.beldarix.baseframe.base

import cn.beldarix.baseframe.util.getId
import cn.beldarix.baseframe.util.getToken
import cn.beldarix.baseframe.util.sharedPreferences

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

object HttpClient {
    //    baseURL 用作app请求时基础USL+api接口Url
    const val baseURL = "https://203.0.113.10:9100/haluov/"
    const val CONNECT_TIME_OUT = 10L
    const val READ_TIME_OUT = 10L
    const val TOKEY_KEY = "token_haluov"

    /**
     * 系统属性 helloapp.server（如 http://127.0.0.1:8080/）指向另一台服务器
     */
    fun getBaseUrl(): String {
        return System.getProperty("helloapp.server")?.let { it + "haluov/" } ?: baseURL
    }

    fun getTokenValue(): String {
        // This tests the constant baseURL, not getBaseUrl(), so a system-property override never
        // changes which branch runs.
        return if (baseURL.contains("192.168")) {
            // An id of 0 gives an empty string; any other id is sent as its decimal text.
            if (getId(sharedPreferences(App.instance())) != 0)
                getId(sharedPreferences(App.instance())).toString()
            else
                ""
        } else {
            getToken(sharedPreferences(App.instance()))
        }
    }

    fun getTokenKey(): String {
        return TOKEY_KEY
    }

    /**
     * 初始化api
     * @return  api
     */
    private fun get(): API {
        val gson = GsonBuilder()
            .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
            .create()
        // A new client and Retrofit instance are built on every call, so callers should hold on to
        // the returned API rather than calling create() per request.
        val retrofit = Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(RetrofitInterceptor())
                    .addInterceptor(
                        BaseHttpLoggingInterceptor(RetrofitLogger)  // 配置日志打印等级
                            .setLevel(BaseHttpLoggingInterceptor.Level.BODY)
                    )
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                    .build()
            )
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(
                RxJavaCallAdapterFactory.createWithScheduler(
                    Schedulers.io()
                )
            )
            .build()
        return retrofit.create(API::class.java)
    }

    fun create(): API {
        return get()
    }

    fun getDataJson(message: String?): String {
        var res = ""//200响应才算成功请求
        if (message != null && !message.isEmpty()) {
            // All three tests are literal: the text must contain a brace, end with "}", and
            // contain "\"code\":200" with no space after the colon.
            if (message.contains("{") && message.endsWith("}") && message.contains("\"code\":200")
            ) {
                // Drops anything before the first brace, e.g. "resp:{\"code\":200}" gives
                // "{\"code\":200}"; every failed test leaves the empty string.
                res = message.substring(message.indexOf("{"))
            }
        }
        return res;
    }

}
