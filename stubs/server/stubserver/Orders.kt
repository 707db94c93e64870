// Stand-in for the app's own server (the real one can't be had): delivery orders and yuedan (appointment, recruitment) orders.
package stubserver

import java.text.SimpleDateFormat
import java.util.Locale

// Order types: 0 goods delivery, 1 佛系约单, 2 招聘, 3 求职, 4 娱乐线上单, 5 推广运营.
// Status (as the app shows it): 0 unpaid, 1 paid / waiting, 6 done, 8 cancelled, 10 refunded.

private fun order(no: String): Row = Store.orders.where { it.str("orderNo") == no }.firstOrNull() ?: throw Fail(400, "订单不存在")

/** "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" as the app sends times, in ms (0 when empty). */
private fun millis(text: String): Long = listOf("yyyy-MM-dd HH:mm", "yyyy-MM-dd").firstNotNullOfOrNull {
    runCatching { SimpleDateFormat(it, Locale.CHINA).parse(text)?.time }.getOrNull()
} ?: 0L

private fun receivers(o: Row): List<Int> = (o["receivers"] as? List<*>)?.map { (it as Number).toInt() } ?: listOf()

private fun Call.newOrder(u: Row, type: Int, propId: Int = int("propId")): Row {
    if (propId != 0) useProp(u, Store.props.need(propId, "道具不存在").id)
    return Store.orders.add(row("orderNo" to orderNo(), "userId" to u.id, "type" to type, "status" to 0, "paymentStatus" to 0,
        "receivers" to listOf<Int>(), "buyerRemark" to str("buyerRemark"), "propId" to propId))
}

private fun paid(o: Row) {
    o["status"] = 1
    o["paymentStatus"] = 1
    @Suppress("UNCHECKED_CAST")
    (o["itemList"] as? List<Row>)?.forEach { l -> Store.goods[l.int("goodsId")]?.let { it["saleNum"] = it.int("saleNum") + l.int("numGood") } }
}

/** Charges the order's sum (pay as in charge) and marks it paid; answers CreateOrderBean plus the WeChat fields. */
private fun payOrder(u: Row, o: Row, pay: Int): Row {
    o["paymentType"] = pay
    val body = charge(u, o.dbl("actualPaymentSum"), "订单支付", pay, o.str("orderNo")) { paid(o) }
    return row("orderId" to o.str("orderNo"), "orderNo" to o.str("orderNo"), "body" to body, "prepayId" to o.str("orderNo"),
        "appId" to "stub", "partnerId" to "stub", "sign" to "stub", "nonceStr" to o.str("orderNo"), "pkg" to "Sign=WXPay",
        "timeStamp" to (System.currentTimeMillis() / 1000).toString())
}

/** order/createGoodsOrder: items (GoodOrderJsonBean JSON) from shopId to receiverAddrId, paid by paymentType. */
fun Call.createGoodsOrder(): Row {
    val u = me()
    val shop = Store.shops.need(int("shopId"), "店铺不存在")
    if (shop.int("status") != 1) throw Fail(400, "店铺暂未营业")
    val address = Store.addresses[int("receiverAddrId")]?.takeIf { it.int("userId") == u.id } ?: throw Fail(400, "请选择收货地址")
    val cart = Store.carts.where { it.int("userId") == u.id && it.int("shopId") == shop.id }
    val lines = jsonRows("items").map { i ->
        val g = Store.goods[i.int("goodsId")]?.takeIf { it.int("shopId") == shop.id } ?: throw Fail(400, "商品不存在")
        val num = i.int("orderNum").takeIf { it > 0 } ?: i.int("num").takeIf { it > 0 } ?: throw Fail(400, "商品数量不正确")
        val price = cart.firstOrNull { it.int("goodsId") == g.id && it.str("goodsSpecId") == i.str("goodsSpecId") }?.dbl("goodsSpecPrice")?.takeIf { it > 0 }
            ?: spec(g.id, i.str("goodsSpecId"), "price").toDoubleOrNull()?.takeIf { it > 0 } ?: g.dbl("price")
        goodsView(g).apply {
            this["goodsId"] = g.id; this["goodsName"] = g.str("name"); this["numGood"] = num; this["price"] = price; this["totalPrice"] = price * num
            this["goodsSpecPrice"] = price // "再来一单" puts these lines back in the cart, priced as cart lines are
            listOf("goodsAttrId", "goodsAttrName", "goodsSpecId", "goodsSpecName").forEach { this[it] = i.str(it) }
        }
    }
    if (lines.isEmpty()) throw Fail(400, "请选择商品")
    val goodsSum = lines.sumOf { (it["totalPrice"] as Number).toDouble() }
    if (goodsSum < shop.dbl("startPrice")) throw Fail(400, "未达到起送价")
    // The delivery card (propId) is used only where the shop does not deliver (isDelivery 0), as the checkout screen asks.
    val propId = if (shop.int("isDelivery") == 0) int("propId") else 0
    val discount = Store.props[propId]?.dbl("price") ?: 0.0
    val sum = goodsSum + dbl("deliveryPrice") + shop.dbl("packagePrice")
    affordable(u, maxOf(0.0, sum - discount), int("paymentType"))
    val o = newOrder(u, 0, propId)
    o.putAll(row("shopId" to shop.id, "itemList" to lines, "tablewareNum" to int("tablewareNum"), "deliveryPrice" to dbl("deliveryPrice"),
        "orderReceiverAddressInfo" to addressView(address), "orderSum" to sum,
        // the order list shows orderTotalAmount as the number of items, shopIndex as the pickup number
        "orderTotalAmount" to lines.sumOf { (it["numGood"] as Number).toInt() },
        "shopIndex" to Store.orders.where { it.int("shopId") == shop.id || it.id == o.id }.size.toString(),
        "actualPaymentSum" to maxOf(0.0, sum - discount)))
    cart.forEach { Store.carts.remove(it.id) }
    return payOrder(u, o, int("paymentType"))
}

fun Call.payGoodsOrder(): String {
    val u = me()
    val o = order(str("orderId"))
    if (o.int("userId") != u.id) throw Fail(403, "订单不存在")
    if (o.int("status") != 0) throw Fail(400, "订单已支付")
    return payOrder(u, o, int("pay"))["body"] as String
}

/** order/createAppointmentOrder: a 佛系 (type 1) or 娱乐 (type 4) order; paid when orderSum > 0. */
fun Call.createAppointment(): Row {
    val u = me()
    need("name", "请输入约单名称")
    if (int("targetId") != 0) { user(int("targetId")); if (int("targetId") == u.id) throw Fail(400, "不能指定自己") }
    if (int("shopId") != 0) Store.shops.need(int("shopId"), "店铺不存在")
    val sum = dbl("orderSum")
    if (sum < 0) throw Fail(400, "请输入正确的金额")
    affordable(u, sum, int("paymentType"))
    val o = newOrder(u, int("type"))
    val shop = Store.shops[int("shopId")]
    o.putAll(row("appointmentType" to int("appointmentType"), "category" to int("category"), "targetId" to int("targetId"), "shopId" to int("shopId"),
        "orderSum" to sum, "actualPaymentSum" to sum, "orderTotalAmount" to sum, "endTime" to millis(str("endTimeStr")),
        "orderInfo" to row("name" to str("name"), "phone" to str("phone"), "peopleNum" to str("peopleNum"), "startTimeStr" to str("startTimeStr"),
            "endTimeStr" to str("endTimeStr"), "cost" to sum, "address" to (shop?.str("address") ?: ""), "lat" to (shop?.dbl("lat") ?: 0.0),
            "lon" to (shop?.dbl("lon") ?: 0.0))))
    return payOrder(u, o, int("paymentType"))
}

/** order/createRecruitOrder: a 招聘 (type 2) or 求职 (type 3) order, open at once. */
fun Call.createRecruit(): String {
    val u = me()
    need("positionName", "请输入职位名称")
    val o = newOrder(u, int("type"))
    o["status"] = 1
    o["recruitType"] = int("recruitType")
    o["orderInfo"] = copy(row("lat" to dbl("lat"), "lon" to dbl("lon")), "positionName", "mature", "academicRequirements", "corporateName",
        "businessPhoto", "salary", "address", "phone")
    return ""
}

/** order/userReceiveOrder: takes an open order (one taker for 1V1 orders, only the named one for a 指定 order). */
fun Call.receiveOrder(): String {
    val u = me()
    val o = order(str("orderId"))
    val taken = receivers(o)
    when {
        o.int("userId") == u.id -> throw Fail(400, "不能接自己的订单")
        o.int("status") != 1 -> throw Fail(400, "订单当前不可接")
        u.id in taken -> throw Fail(400, "您已接过该订单")
        o.int("targetId") != 0 && o.int("targetId") != u.id -> throw Fail(400, "该订单已指定其他用户")
        o.int("type") in listOf(1, 4) && taken.isNotEmpty() -> throw Fail(400, "订单已被接")
    }
    if (int("propId") != 0) useProp(u, Store.props.need(int("propId"), "道具不存在").id)
    o["receivers"] = taken + u.id
    return ""
}

/** order/orderCancel: the author cancels an order nobody took; what was paid goes back to the balance. */
fun Call.cancelOrder(): String {
    val u = me()
    val o = order(str("orderId"))
    if (o.int("userId") != u.id) throw Fail(403, "只能取消自己的订单")
    if (o.int("status") !in 0..1 || receivers(o).isNotEmpty()) throw Fail(400, "订单当前不可取消")
    Store.pending.remove(o.str("orderNo"))
    if (o.int("paymentStatus") == 1 && o.dbl("actualPaymentSum") > 0) {
        u["balance"] = u.dbl("balance") + o.dbl("actualPaymentSum")
        bill(u, "订单退款", o.dbl("actualPaymentSum"))
        o["status"] = 10
    } else o["status"] = 8
    return ""
}

/** order/orderDelete: hides a finished, cancelled or unpaid order from the user's lists. */
fun Call.deleteOrder(): String {
    val u = me()
    val o = order(str("orderId"))
    if (o.int("userId") != u.id && u.id !in receivers(o)) throw Fail(403, "订单不存在")
    if (o.int("status") in 1..5 && o.int("userId") == u.id) throw Fail(400, "订单进行中，不能删除")
    o["deletedBy"] = (o["deletedBy"] as? Set<*>).orEmpty() + u.id
    return ""
}

/**
 * order/orderList: type and appointmentType (-1 = any) pick the kind; with userId the orders that user
 * posted or took; with shopId that shop's orders; otherwise (the hall) the open orders of others.
 */
fun Call.orderList(): Row {
    val vid = viewerId
    var list = Store.orders.where { it.int("type") == int("type") && !(it["deletedBy"] as? Set<*>).orEmpty().contains(vid) }
    intOrNull("appointmentType")?.takeIf { it != -1 }?.let { a -> list = list.filter { it.int("appointmentType") == a } }
    val userId = int("userId")
    list = when {
        userId != 0 -> list.filter { it.int("userId") == userId || userId in receivers(it) || Store.shops[it.int("shopId")]?.int("userId") == userId && it.int("type") == 0 }
        int("shopId") != 0 -> list.filter { it.int("shopId") == int("shopId") }
        else -> list.filter { it.int("status") == 1 && it.int("userId") != vid && (it.int("targetId") == 0 || it.int("targetId") == vid) }
    }
    return page(list.reversed()) { orderView(it, vid) }
}

fun Call.orderInfo(): Row = orderView(order(str("orderId")), viewerId)
