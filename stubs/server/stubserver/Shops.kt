// Stand-in for the app's own server (the real one can't be had): shops, their goods and categories, carts and delivery addresses.
package stubserver

import kotlin.math.cos
import kotlin.math.sqrt

private fun Call.myShop(id: Int): Row {
    val s = Store.shops.need(id, "店铺不存在")
    if (s.int("userId") != me().id) throw Fail(403, "只能管理自己的店铺")
    return s
}

/** payment/merchant_entry: type 0 a shop, 1 a small shop; it opens once the plan (vipId) is paid. */
fun Call.merchantEntry(): String {
    val u = me()
    val type = int("type")
    val plan = Store.vips.where { it.id == int("vipId") && it.int("merchant") == 1 }.firstOrNull() ?: throw Fail(400, "请选择入驻方式")
    if (has("id")) {
        val s = myShop(int("id"))
        return charge(u, plan.dbl("price"), "店铺续费：${plan.str("des")}", int("pay")) { extend(s, plan) }
    }
    need("realName", "请输入真实姓名")
    need("phone", "请输入手机号")
    if (str("cardNo").length !in listOf(15, 18)) throw Fail(400, "身份证号格式不正确")
    if (type == 0) need("name", "请输入店铺名称")
    affordable(u, plan.dbl("price"), int("pay"))
    val old = Store.shops.where { it.int("userId") == u.id && it.int("type") == type }.firstOrNull()
    if (old != null && old.int("isAuthentication") == 1) throw Fail(400, "您已入驻，无需重复申请")
    val s = old ?: Store.shops.add(row("userId" to u.id, "type" to type, "status" to 0, "isAuthentication" to 0, "isDelivery" to 1,
        "startPrice" to 0.0, "packagePrice" to 0.0, "deliveryPrice" to 0.0, "deliveryDuration" to 30.0))
    copy(s, "realName", "phone", "name", "logo", "localCity", "address", "cardNo", "cardJust", "cardBack", "businessQualification", "businessLicense")
    if (type == 1 && !has("name")) s["name"] = u.str("nickname").ifEmpty { "小店" } + "的小店"
    s["categoryId"] = int("categoryId")
    s["lat"] = dbl("lat")
    s["lon"] = dbl("lon")
    jsonRows("goodsJson").forEach { g ->
        Store.goods.add(row("shopId" to s.id, "name" to g.str("name"), "url" to g.str("url"), "price" to g.dbl("price"),
            "categoryId" to g.int("categoryId").takeIf { Store.goodsKinds[it]?.int("shopId") == s.id }, "description" to g.str("description"), "unit" to 0))
    }
    return charge(u, plan.dbl("price"), "入驻费：${plan.str("des")}", int("pay")) { extend(s, plan) }
}

private fun extend(s: Row, plan: Row) {
    s["isAuthentication"] = 1
    s["status"] = 1
    s["expireTime"] = maxOf((s["expireTime"] as? Number)?.toLong() ?: 0L, System.currentTimeMillis()) + plan.int("days") * 86400000L
}

/** shop/list: open shops (and all of userId's own), by name, category; sort 1 by sales. */
fun Call.shopList(): Row {
    var list = if (int("userId") != 0) Store.shops.where { it.int("userId") == int("userId") }
        else Store.shops.where { it.int("isAuthentication") == 1 && it.int("type") == 0 }
    if (has("content")) list = list.filter { it.str("name").contains(str("content")) }
    if (int("categoryId") != 0) list = list.filter { it.int("categoryId") == int("categoryId") }
    intOrNull("status")?.let { st -> list = list.filter { it.int("status") == st } }
    val views = list.reversed().map { shopView(it, viewerId) }
    return page(if (int("sort") == 1) views.sortedByDescending { (it["saleNum"] as Number).toInt() } else views) { it }
}

fun Call.shopInfo(): Row = shopView(Store.shops.need(int("shopId"), "店铺不存在"), viewerId)

fun Call.updateShop(): String {
    val s = myShop(int("id"))
    copy(s, "logo", "name", "phone", "localCity", "address", "description", "businessQualification", "businessLicense")
    if (has("name") && str("name").isBlank()) throw Fail(400, "请输入店铺名称")
    listOf("categoryId", "isDelivery").forEach { k -> intOrNull(k)?.let { s[k] = it } }
    if (has("lat")) { s["lat"] = dbl("lat"); s["lon"] = dbl("lon") }
    return ""
}

fun Call.goodsKindPage(): Row = page(Store.goodsKinds.where { it.int("shopId") == int("shopId") }) { k ->
    kindView(k).apply { this["goodsNum"] = Store.goods.where { it.int("categoryId") == k.id }.size }
}

fun Call.addGoodsKind(): Row {
    val s = myShop(int("entityId"))
    val name = need("name", "请输入分类名称")
    if (Store.goodsKinds.where { it.int("shopId") == s.id && it.str("name") == name }.isNotEmpty()) throw Fail(400, "分类已存在")
    return kindView(Store.goodsKinds.add(row("shopId" to s.id, "name" to name)))
}

fun Call.updateGoodsKind(): String {
    val k = Store.goodsKinds.need(int("id"), "分类不存在")
    myShop(k.int("shopId"))
    k["name"] = need("name", "请输入分类名称")
    return ""
}

fun Call.deleteGoodsKind(): String {
    ids("goodsCategoryId").forEach { id ->
        val k = Store.goodsKinds.need(id, "分类不存在")
        myShop(k.int("shopId"))
        if (Store.goods.where { it.int("categoryId") == id }.isNotEmpty()) throw Fail(400, "该分类下还有商品，不能删除")
        Store.goodsKinds.remove(id)
    }
    return ""
}

private fun Call.goodsFields(g: Row): Row {
    copy(g, "url", "name", "description")
    if (has("price")) g["price"] = dbl("price").takeIf { it > 0 } ?: throw Fail(400, "请输入正确的价格")
    if (has("categoryId")) g["categoryId"] = int("categoryId").takeIf { it == 0 || Store.goodsKinds[it]?.int("shopId") == g.int("shopId") }
        ?: throw Fail(400, "分类不存在")
    return g
}

fun Call.addGoods(): String {
    val s = myShop(int("shopId"))
    need("name", "请输入商品名称")
    need("price", "请输入价格")
    Store.goods.add(goodsFields(row("shopId" to s.id, "unit" to 0, "saleNum" to 0)))
    return ""
}

fun Call.updateGoods(): String {
    val g = Store.goods.need(int("id"), "商品不存在")
    myShop(g.int("shopId"))
    goodsFields(g)
    return ""
}

fun Call.deleteGoods(): String {
    val g = Store.goods.need(int("goodsId"), "商品不存在")
    myShop(g.int("shopId"))
    Store.goods.remove(g.id)
    Store.carts.where { it.int("goodsId") == g.id }.forEach { Store.carts.remove(it.id) }
    return ""
}

fun Call.goodsInfo(): Row = goodsView(Store.goods.need(int("goodsId"), "商品不存在"))

fun Call.goodsPage(): Row {
    var list = Store.goods.all()
    if (int("shopId") != 0) list = list.filter { it.int("shopId") == int("shopId") }
    if (int("userId") != 0) list = list.filter { Store.shops[it.int("shopId")]?.int("userId") == int("userId") }
    if (int("categoryId") != 0) list = list.filter { it.int("categoryId") == int("categoryId") }
    if (has("content")) list = list.filter { it.str("name").contains(str("content")) }
    return page(list.reversed(), ::goodsView)
}

/** shop/category_goods_list: the shop's categories, each with its goods (uncategorised goods last). */
fun Call.categoryGoods(): List<Row> {
    val shopId = Store.shops.need(int("shopId"), "店铺不存在").id
    val goods = Store.goods.where { it.int("shopId") == shopId }
    val kinds = Store.goodsKinds.where { it.int("shopId") == shopId }.map { k ->
        row("id" to k.id, "categoryId" to k.id, "name" to k.str("name"), "goodsList" to goods.filter { it.int("categoryId") == k.id }.map(::goodsView))
    }
    val loose = goods.filter { Store.goodsKinds[it.int("categoryId")] == null }
    return if (loose.isEmpty()) kinds else kinds + row("id" to 0, "categoryId" to 0, "name" to "其他", "goodsList" to loose.map(::goodsView))
}

/** A cart line as a GoodsListBean: the goods with the chosen spec/attribute and count. */
private fun cartLine(c: Row): Row? = Store.goods[c.int("goodsId")]?.let { g ->
    goodsView(g).apply {
        listOf("goodsAttrId", "goodsAttrName", "goodsSpecId", "goodsSpecName").forEach { this[it] = c.str(it) }
        // the price the cart counts with: the chosen spec's, else the goods' own (a number, as the app reads it)
        this["goodsSpecPrice"] = if (c.dbl("goodsSpecPrice") > 0) c.dbl("goodsSpecPrice") else g.dbl("price")
        this["goodsId"] = g.id
        this["goodsName"] = g.str("name")
        this["numGood"] = c.int("num")
        this["shoppingCartId"] = c.id
        if (c.dbl("goodsSpecPrice") > 0) this["price"] = c.dbl("goodsSpecPrice")
        this["totalPrice"] = (this["price"] as Number).toDouble() * c.int("num")
    }
}

private fun cartOf(userId: Int, shop: Row): Row = shopView(shop, userId).apply {
    val lines = Store.carts.where { it.int("userId") == userId && it.int("shopId") == shop.id }.mapNotNull(::cartLine)
    this["goodsList"] = lines
    this["priceList"] = listOf<Any>()
    this["isBetweenRange"] = 1 // no delivery radius is kept here: every address is in range
    this["totalPrice"] = lines.sumOf { (it["totalPrice"] as Number).toDouble() }
}

/** A field ("name", "price") of the goods' spec with that id ("" when the goods has no such spec). */
internal fun spec(goodsId: Int, specId: String, key: String): String =
    (Store.goods[goodsId]?.get("goodsSpec") as? List<*>)?.mapNotNull { it as? Map<*, *> }?.firstOrNull { it["id"]?.toString() == specId }?.get(key)?.toString() ?: ""

/** shop/shoppingCartJoin: items (GoodOrderJsonBean JSON) become the user's cart at that shop. */
fun Call.joinCart(): String {
    val u = me()
    val shop = Store.shops.need(int("shopId"), "店铺不存在")
    val items = jsonRows("items")
    items.forEach { if (Store.goods[it.int("goodsId")]?.int("shopId") != shop.id) throw Fail(400, "商品不存在") }
    Store.carts.where { it.int("userId") == u.id && it.int("shopId") == shop.id }.forEach { Store.carts.remove(it.id) }
    items.filter { it.int("num") > 0 }.forEach { i ->
        Store.carts.add(row("userId" to u.id, "shopId" to shop.id, "goodsId" to i.int("goodsId"), "num" to i.int("num"),
            "goodsAttrId" to i.str("goodsAttrId"), "goodsAttrName" to i.str("goodsAttrName"), "goodsSpecId" to i.str("goodsSpecId"),
            "goodsSpecName" to i.str("goodsSpecName").ifEmpty { spec(i.int("goodsId"), i.str("goodsSpecId"), "name") },
            "goodsSpecPrice" to i.str("goodsSpecPrice").ifEmpty { spec(i.int("goodsId"), i.str("goodsSpecId"), "price") }))
    }
    return ""
}

fun Call.cartByShop(): Row = cartOf(me().id, Store.shops.need(int("shopId"), "店铺不存在"))

fun Call.cartPage(): Row {
    val u = me()
    val shops = Store.carts.where { it.int("userId") == u.id }.map { it.int("shopId") }.distinct().reversed().mapNotNull { Store.shops[it] }
    return page(shops) { cartOf(u.id, it) }
}

fun Call.deleteCart(): String {
    val u = me()
    ids("shoppingCartIds").forEach { id ->
        if (Store.carts[id]?.int("userId") != u.id) throw Fail(400, "购物车商品不存在")
        Store.carts.remove(id)
    }
    return ""
}

private fun Call.addressFields(a: Row): Row {
    need("linkman", "请输入联系人")
    if (!Regex("1\\d{10}").matches(str("mobile"))) throw Fail(400, "手机号格式不正确")
    need("address", "请选择地址")
    copy(a, "linkman", "mobile", "province", "city", "county", "area", "address")
    a["lat"] = dbl("lat"); a["lon"] = dbl("lon"); a["sex"] = int("sex"); a["tag"] = int("tag")
    return a
}

fun Call.addAddress(): String {
    Store.addresses.add(addressFields(row("userId" to me().id)))
    return ""
}

private fun Call.myAddress(id: Int): Row {
    val a = Store.addresses.need(id, "地址不存在")
    if (a.int("userId") != me().id) throw Fail(403, "地址不存在")
    return a
}

fun Call.updateAddress(): String {
    addressFields(myAddress(int("id")))
    return ""
}

fun Call.deleteAddress(): String {
    Store.addresses.remove(myAddress(int("receiverAddrId")).id)
    return ""
}

/** Kilometres between two points (flat-earth, fine for a city). */
fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
    val dx = (lon2 - lon1) * 111.32 * cos(Math.toRadians((lat1 + lat2) / 2))
    val dy = (lat2 - lat1) * 110.57
    return sqrt(dx * dx + dy * dy)
}

/** user/receiverAddrPage: the user's addresses; with shopId, each with its delivery time from that shop. */
fun Call.addressPage(): Row {
    val u = me()
    val shop = Store.shops[int("shopId")]
    val list = Store.addresses.where { a -> a.int("userId") == u.id &&
        (str("content").isEmpty() || listOf("province", "city", "county", "area", "address", "linkman", "mobile").any { a.str(it).contains(str("content")) }) }
    return page(list.reversed()) { a ->
        addressView(a).apply { if (shop != null) this["deliveryDuration"] = 20 + 3 * km(a.dbl("lat"), a.dbl("lon"), shop.dbl("lat"), shop.dbl("lon")).toInt() }
    }
}
