// Stand-in for the app's own server (the real one can't be had): rows turned into the JSON the app's beans read, with users and counts joined in.
package stubserver

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private val PERSON_KEYS = listOf("nickname", "headIcon", "sign", "sex", "birthday", "address", "username", "localCity",
    "lat", "lon", "isNotice", "isBanStrangerComment", "receiveMsgType", "isCanVerify", "isAuthentication", "isOnline",
    "vipStatus", "empiric", "createTime", "work", "realName")

fun user(id: Int): Row = Store.users.need(id, "用户不存在")

fun isCare(fan: Int, id: Int) = if (Store.cares.contains(fan to id)) 1 else 0
fun isFriend(a: Int, b: Int) = Store.cares.contains(a to b) && Store.cares.contains(b to a)

fun walletInfo(u: Row): Row = row("id" to u.id, "userId" to u.id, "balance" to u.dbl("balance"), "nebula" to u.int("nebula"),
    "starlight" to u.int("starlight"), "sincerity" to u.int("sincerity"), "lucky" to u.int("lucky"), "empiric" to u.int("empiric"))

/** PersonInfoBean: the profile, its counts, and what the viewer sees of it (care, remark, shield). */
fun personView(u: Row, viewerId: Int): Row {
    val id = u.id
    val m = row("id" to id, "userId" to id)
    PERSON_KEYS.forEach { k -> u[k]?.let { m[k] = it } }
    m.putIfAbsent("headIcon", "")   // a user without a photo: the app takes the field as a non-null string
    val myVideos = Store.videos.where { it.int("userId") == id }.map { it.id }.toSet()
    m["fansNum"] = Store.cares.count { it.second == id }.toString()
    m["careNum"] = Store.cares.count { it.first == id }.toString()
    m["praiseNum"] = Store.likes.keys.count { it.second == 0 && it.third in myVideos }.toString()
    m["likeNum"] = Store.likes.keys.count { it.first == id && it.second == 0 }.toString()
    m["isCare"] = isCare(viewerId, id)
    m["isShield"] = if (Store.shields.contains(viewerId to id)) 1 else 0
    Store.remarks[viewerId to id]?.let { m["remark"] = it }
    val birth = u.str("birthday").take(4).toIntOrNull()
    if (birth != null) m["age"] = Calendar.getInstance().get(Calendar.YEAR) - birth
    val empiric = u.int("empiric")
    m["level"] = empiric / 100 + 1
    m["needEmpiric"] = (empiric / 100 + 1) * 100
    m["levelSign"] = "Lv${empiric / 100 + 1}"
    m["informationPhoto"] = Store.videos.where { it.int("userId") == id && it.int("status") == 1 }.reversed().take(3).map { it.str("photo") }
    val vipEnd = (u["vipEnd"] as? Number)?.toLong() ?: 0L
    if (vipEnd < System.currentTimeMillis()) m["vipStatus"] = 0
    m["vipInfo"] = row("status" to m["vipStatus"], "level" to m["vipStatus"], "userId" to id, "endTime" to vipEnd)
    m["expireTime"] = vipEnd
    m["vipTime"] = if (vipEnd > 0) SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(vipEnd)) else ""
    if (viewerId == id) {
        m["phone"] = u.str("phone")
        m["walletInfo"] = walletInfo(u)
        m["balance"] = u.dbl("balance")
        m["cardNo"] = u.str("cardNo")
        m["cardJust"] = u.str("cardJust")
        m["cardBack"] = u.str("cardBack")
        val shop = Store.shops.where { it.int("userId") == id && it.int("type") == 0 }.firstOrNull()
        val minShop = Store.shops.where { it.int("userId") == id && it.int("type") == 1 }.firstOrNull()
        shop?.let { m["shopInfo"] = shopView(it, viewerId) }
        minShop?.let { m["minShopInfo"] = shopView(it, viewerId) }
        m["isMerchant"] = if (shop != null || minShop != null) 1 else 0
    }
    return m
}

fun personView(id: Int, viewerId: Int): Row? = Store.users[id]?.let { personView(it, viewerId) }

/** DataInfoBean for a video, with its author, mentions, counts and the viewer's like/care/vote. */
fun videoView(v: Row, viewerId: Int): Row {
    val id = v.id
    val m = LinkedHashMap(v)
    m["content"] = v.str("title")
    m["visibilityMode"] = v.int("isPrivate")
    m["praiseNum"] = Store.likes.keys.count { it.second == 0 && it.third == id }.toString()
    m["commentNum"] = Store.comments.where { it.int("objectId") == id }.size.toString()
    m["isPraise"] = if (Store.likes.containsKey(Triple(viewerId, 0, id))) 1 else 0
    m["isCollect"] = if (Store.collects.containsKey(Triple(viewerId, 0, id))) 1 else 0
    m["isCare"] = isCare(viewerId, v.int("userId"))
    val myVotes = Store.votes.filterKeys { it.second == id }.values
    m["isVote"] = Store.votes[viewerId to id] ?: 0
    m["supportNum"] = myVotes.count { it in 0..3 }
    m["opposeNum"] = myVotes.count { it == 4 }
    m["currentOnlineNum"] = myVotes.size
    // the voters, as the review detail lists them: type 0 pass, 1 fail
    m["voteList"] = Store.votes.filterKeys { it.second == id }.mapNotNull { (k, vote) ->
        personView(k.first, viewerId)?.apply { this["type"] = if (vote == 4) 1 else 0; this["content"] = if (vote == 4) "：不通过" else "：通过" }
    }
    m["userInfo"] = personView(v.int("userId"), viewerId)
    m["atInfo"] = v.str("atTargetIds").split(",").mapNotNull { it.trim().toIntOrNull() }.mapNotNull { personView(it, viewerId) }
    Store.musics[v.int("musicId")]?.let { m["musicName"] = it.str("name") }
    Store.topics[v.int("topicId")]?.let { m["topicName"] = it.str("name") }
    Store.tags[v.int("tagId")]?.let { m["tagName"] = it.str("name"); m["categoryId"] = it.id; m["categoryName"] = it.str("name") }
    return m
}

/** DataInfoBean for a comment, with its author and, where asked, the video it is on. */
fun commentView(c: Row, viewerId: Int, withVideo: Boolean = false): Row {
    val m = LinkedHashMap(c)
    m["userInfo"] = personView(c.int("userId"), viewerId)
    m["praiseNum"] = Store.likes.keys.count { it.second == 1 && it.third == c.id }.toString()
    m["isPraise"] = if (Store.likes.containsKey(Triple(viewerId, 1, c.id))) 1 else 0
    m["commentNum"] = Store.comments.where { it.int("rootId") == c.id || it.int("replyId") == c.id }.size.toString()
    m["atInfo"] = c.str("atTargetIds").split(",").mapNotNull { it.trim().toIntOrNull() }.mapNotNull { personView(it, viewerId) }
    Store.comments[c.int("replyId")]?.let { m["replyUserInfo"] = personView(it.int("userId"), viewerId) }
    if (withVideo) Store.videos[c.int("objectId")]?.let { m["informationInfo"] = videoView(it, viewerId) }
    return m
}

fun musicView(mu: Row, viewerId: Int): Row = LinkedHashMap(mu).apply {
    this["videoNum"] = Store.videos.where { it.int("musicId") == mu.id && it.int("status") == 1 }.size
    this["isCollect"] = if (Store.collects.containsKey(Triple(viewerId, 3, mu.id))) 1 else 0
}

/** TopicListInfoBean for a topic or a tag: its video count and latest cover. */
fun topicView(t: Row, key: String): Row = LinkedHashMap(t).apply {
    val list = Store.videos.where { it.int(key) == t.id && it.int("status") == 1 && it.int("isPrivate") == 0 }
    this["videoNum"] = list.size
    this["videoSeal"] = list.lastOrNull()?.str("photo") ?: ""
}

fun kindView(k: Row): Row = row("id" to k.id.toString(), "name" to k.str("name"), "url" to k.str("url"),
    "price" to k.dbl("price"), "amount" to k.int("amount"), "goodsNum" to k.int("goodsNum"))

fun goodsView(g: Row): Row = LinkedHashMap(g).apply {
    this["categoryName"] = Store.goodsKinds[g.int("categoryId")]?.str("name") ?: ""
    this["monthSaleNum"] = g.int("saleNum")
    this["goodsName"] = g.str("name")
    this.putIfAbsent("goodsSpec", listOf<Any>())
    this.putIfAbsent("goodsAttr", listOf<Any>())
}

/** ShopDetailInfoBeanBusiness: the shop, its category name, sales, and the viewer's order count there. */
fun shopView(s: Row, viewerId: Int): Row = LinkedHashMap(s).apply {
    this["categoryName"] = Store.kinds[s.int("categoryId")]?.str("name") ?: ""
    this["saleNum"] = Store.orders.where { it.int("shopId") == s.id && it.int("status") in 1..7 }.size
    this["userOrderNum"] = Store.orders.where { it.int("shopId") == s.id && it.int("userId") == viewerId }.size
    this["tagNameList"] = listOf(this["categoryName"])
    this.putIfAbsent("actions", listOf<Any>())
    if (s.int("userId") != viewerId) listOf("realName", "cardNo", "cardJust", "cardBack").forEach { remove(it) }
}

fun addressView(a: Row): Row = LinkedHashMap(a)

/** YuedanOrderListInfoBean: an order with its author, receivers, shop, address and goods. */
fun orderView(o: Row, viewerId: Int): Row {
    val m = LinkedHashMap(o)
    m["id"] = o.str("orderNo")
    m["authorInfo"] = personView(o.int("userId"), viewerId)
    val receivers = (o["receivers"] as? List<*>)?.map { (it as Number).toInt() } ?: listOf()
    m["orderUserList"] = receivers.mapNotNull { personView(it, viewerId) }
    m["isAlreadyReceive"] = if (viewerId in receivers) 1 else 0
    m["isCanCancel"] = if (o.int("status") in 0..1 && receivers.isEmpty()) 1 else 0
    Store.shops[o.int("shopId")]?.let { m["shopInfo"] = shopView(it, viewerId) }
    m.remove("receivers")
    m.remove("deletedBy")
    return m
}

/** Adds a line to the user's wallet bill (money > 0 in, < 0 out). */
fun bill(u: Row, description: String, money: Double) {
    Store.bills.add(row("userId" to u.id, "title" to description, "description" to description, "money" to money))
}
