// Stand-in for the app's own server (the real one can't be had): a small HTTP server on 127.0.0.1 that keeps
// its data in memory, serves the app's API under /haluov/ and the Aliyun OSS uploads (PUT /<key>, GET /<key>).
package stubserver

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest

object StubServer {
    private var server: HttpServer? = null
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    /** Starts on a free port, points the app at it (system properties) and returns the port. */
    @Synchronized
    fun start(): Int {
        val s = server ?: HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).also {
            it.createContext("/") { ex -> synchronized(Store) { handle(ex) } }
            it.start()
            server = it
        }
        val port = s.address.port
        System.setProperty("helloapp.server", "http://127.0.0.1:$port/")
        System.setProperty("oss.endpoint", "http://localhost:$port")
        System.setProperty("oss.bucketDomain", "http://localhost:$port/")
        return port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /**
     * Clears everything stored and seeds again, as a fresh server. A release its operator put up stays: with
     * -Dstubserver.update=CODE,VERSION,PACKAGE_FILE the version file offers VERSION (version code CODE) and names the
     * package, served at update/app-VERSION.apk.
     */
    fun reset() = synchronized(Store) {
        Store.reset()
        System.getProperty("stubserver.update", "").split(',').takeIf { it.size == 3 }?.let { (code, version, file) ->
            Store.files["update/app-$version.apk"] = java.io.File(file).readBytes()
            setVersion(gson.toJson(mapOf("softType" to code.toInt(), "version" to version, "description" to "",
                "downloadUrl" to "http://localhost:${server?.address?.port}/update/app-$version.apk", "isForceUpdating" to false)))
        }
    }

    /** The last login code sent to phone (there is no SMS). */
    fun lastCode(phone: String): String? = synchronized(Store) { Store.lastCodes[phone] }

    /** The version JSON that user/getProtocol answers for type -10 (and static/version.json). */
    fun setVersion(json: String) = synchronized(Store) { Store.xieyi[-10] = json }

    /** Marks an Alipay/WeChat payment (by its order number, or the latest) as paid and carries it out. */
    fun completePayment(no: String? = null): Boolean = synchronized(Store) {
        val p = (if (no == null) Store.pending.values.lastOrNull() else Store.pending[no]) ?: return false
        Store.pending.remove(p.no)
        p.effect()
        true
    }

    /** Approves the review permission the user with phone applied for (isCanVerify 2), as the platform's staff would. */
    fun approveReviewer(phone: String): Boolean = synchronized(Store) {
        val u = Store.users.where { it.str("phone") == phone }.firstOrNull() ?: return false
        u["isCanVerify"] = 2
        true
    }

    /** Registers an account directly (as another user of the platform would have) and returns its id. */
    fun addUser(phone: String, password: String = "123456", vararg fields: Pair<String, Any?>): Int = synchronized(Store) {
        (Store.users.where { it.str("phone") == phone }.firstOrNull() ?: Store.users.add(row("phone" to phone, "password" to password, *fields)).also {
            it["username"] = (100000 + it.id).toString()
            it.putIfAbsent("nickname", "")
        }).id
    }

    /** Puts a track into the platform's music library (the app has no call that adds one). */
    fun addMusic(name: String, author: String, url: String, seal: String = "", duration: Int = 15): Int = synchronized(Store) {
        Store.musics.add(row("name" to name, "author" to author, "url" to url, "seal" to seal, "duration" to duration, "price" to 0.0, "isPayed" to 1)).id
    }

    /**
     * Opens a shop (type 0 商铺, 1 小店) for the user with phone as if its entry fee were paid, as the
     * platform's other merchants have; returns its id. Goods are added with addGoods.
     */
    fun addShop(phone: String, name: String, categoryId: Int = 20, type: Int = 0): Int = synchronized(Store) {
        Store.shops.add(row("userId" to addUser(phone), "type" to type, "name" to name, "status" to 1, "isAuthentication" to 1,
            "isDelivery" to 1, "categoryId" to categoryId, "phone" to phone, "address" to "人民路1号", "localCity" to "北京市",
            "lat" to 39.9, "lon" to 116.4, "logo" to "", "description" to "${name}欢迎您", "startPrice" to 0.0, "packagePrice" to 0.0,
            "deliveryPrice" to 0.0, "deliveryDuration" to 30.0, "expireTime" to System.currentTimeMillis() + 30 * 86400000L)).id
    }

    /** Puts goods into a shop; specs are (name, price) choices, attrs named choices (the app's goods form sends neither). */
    fun addGoods(shopId: Int, name: String, price: Double, specs: List<Pair<String, Double>> = listOf(), attrs: List<String> = listOf()): Int = synchronized(Store) {
        // Every goods item stands in a category (the app's own form requires one): seeded ones go under 热销.
        val kind = Store.goodsKinds.where { it.int("shopId") == shopId && it.str("name") == "热销" }.firstOrNull() ?: Store.goodsKinds.add(row("shopId" to shopId, "name" to "热销"))
        Store.goods.add(row("shopId" to shopId, "categoryId" to kind.id, "name" to name, "price" to price, "unit" to 0, "saleNum" to 0, "url" to "", "description" to "${name}好吃",
            "goodsSpec" to specs.mapIndexed { i, (n, p) -> row("id" to "${i + 1}", "name" to n, "price" to "%.2f".format(p)) },
            "goodsAttr" to attrs.mapIndexed { i, n -> row("id" to "${i + 1}", "name" to n, "price" to "0") })).id
    }

    /** Marks a paid delivery order as delivered (status 6), as the shop and courier would; the app has no screen for it. */
    fun finishOrder(no: String): Boolean = synchronized(Store) {
        val o = Store.orders.where { it.str("orderNo") == no && it.int("status") in 1..5 }.firstOrNull() ?: return false
        o["status"] = 6
        true
    }

    /** Puts a published video by the user with phone into the feeds (another user's video, which the app only makes by publishing). */
    fun addVideo(phone: String, title: String, topic: String = "", tag: String = "", vararg fields: Pair<String, Any?>): Int = synchronized(Store) {
        val owner = addUser(phone)
        fun named(t: Table, name: String) = if (name.isEmpty()) 0 else (t.where { it.str("name") == name }.firstOrNull() ?: t.add(row("name" to name, "type" to 0, "userId" to owner))).id
        val key = "video/seed${Store.files.size}.mp4"
        Store.files[key] = ByteArray(64)
        Store.videos.add(row("userId" to owner, "title" to title, "url" to "http://localhost:${server?.address?.port}/$key", "photo" to "", "status" to 1,
            "isPrivate" to 0, "topicId" to named(Store.topics, topic), "tagId" to named(Store.tags, tag), *fields)).id
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                path == "/haluov/static/version.json" -> reply(ex, 200, (Store.xieyi[-10] ?: "{}").toByteArray(), "application/json; charset=utf-8")
                path.startsWith("/haluov/") -> reply(ex, 200, gson.toJson(api(ex, path.removePrefix("/haluov/"))).toByteArray(), "application/json; charset=utf-8")
                ex.requestMethod == "PUT" -> {
                    val bytes = ex.requestBody.readBytes()
                    Store.files[path.removePrefix("/")] = bytes
                    val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02X".format(it) }
                    ex.responseHeaders.add("ETag", "\"$md5\"")
                    ex.responseHeaders.add("x-oss-request-id", md5)
                    reply(ex, 200, ByteArray(0), "text/plain")
                }
                else -> {
                    val bytes = Store.files[path.removePrefix("/")]
                    if (bytes == null) reply(ex, 404, "not found".toByteArray(), "text/plain")
                    else reply(ex, 200, bytes, java.net.URLConnection.guessContentTypeFromName(path) ?: "application/octet-stream")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reply(ex, 500, ByteArray(0), "text/plain")
        } finally {
            ex.close()
        }
    }

    private fun api(ex: HttpExchange, path: String): Row {
        val form = parseForm(ex.requestBody.readBytes().toString(Charsets.UTF_8)) + parseForm(ex.requestURI.rawQuery ?: "")
        val call = Call(path, form, ex.requestHeaders.getFirst("token_haluov"))
        return try {
            row("status" to 200, "msg" to "成功", "data" to dispatch(call))
        } catch (f: Fail) {
            row("status" to f.status, "msg" to f.message)
        } catch (e: Exception) {
            e.printStackTrace()
            row("status" to 500, "msg" to "服务器内部错误")
        }
    }

    private fun parseForm(body: String): Map<String, String> = body.split("&").filter { it.isNotEmpty() }.associate {
        val k = it.substringBefore("=")
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    private fun reply(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
}
