package com.beldarix.helloapp.yuedan

import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** What another user of the platform does through the server's own API (logged in as phone, password 123456). */
object Srv {
    fun call(phone: String, path: String, vararg fields: Pair<String, Any>): Map<*, *> {
        val token = post("user/login", null, "account" to phone, "password" to "123456")["data"].let { (it as Map<*, *>)["token"] as String }
        return post(path, token, *fields).also { check(it["status"] == 200.0) { "$path: ${it["msg"]}" } }
    }

    private fun post(path: String, token: String?, vararg fields: Pair<String, Any>): Map<*, *> {
        val c = URL(System.getProperty("helloapp.server") + "haluov/" + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        token?.let { c.setRequestProperty("token_haluov", it) }
        c.outputStream.use { o -> o.write(fields.joinToString("&") { (k, v) -> k + "=" + URLEncoder.encode(v.toString(), "UTF-8") }.toByteArray()) }
        return Gson().fromJson(c.inputStream.reader().readText(), Map::class.java)
    }
}
