// Stand-in for the app's own server (the real one can't be had): wallet, payments, VIP, coins, gifts, props and the draw.
package stubserver

import kotlin.random.Random

private const val PAY_ALIPAY = 0
private const val PAY_WECHAT = 1

private var orderSeq = 0
fun orderNo(): String = "%d%06d".format(System.currentTimeMillis(), ++orderSeq % 1000000)

/**
 * Takes amount from u for title and then runs effect. pay 0 (Alipay) and 1 (WeChat) leave the payment
 * waiting (StubServer.completePayment carries it out) and answer the order string the SDK is given;
 * any other pay is the balance: "余额不足" when it is too low, otherwise paid at once and "" answered.
 */
fun charge(u: Row, amount: Double, title: String, pay: Int, no: String = orderNo(), effect: () -> Unit): String {
    if (amount <= 0.0) { effect(); return "" }
    when (pay) {
        PAY_ALIPAY -> {
            Store.pending[no] = Pending(no, effect)
            return "out_trade_no=$no&total_amount=%.2f&subject=$title".format(amount)
        }
        PAY_WECHAT -> {
            Store.pending[no] = Pending(no, effect)
            return """{"appid":"stub","partnerid":"stub","prepayid":"$no","package":"Sign=WXPay","noncestr":"$no","timestamp":"${System.currentTimeMillis() / 1000}","sign":"stub"}"""
        }
    }
    affordable(u, amount, pay)
    u["balance"] = u.dbl("balance") - amount
    bill(u, title, -amount)
    effect()
    return ""
}

/** Refuses before anything is stored when a balance payment (pay not 0/1) cannot be covered. */
fun affordable(u: Row, amount: Double, pay: Int) {
    if (pay != PAY_ALIPAY && pay != PAY_WECHAT && u.dbl("balance") < amount) throw Fail(400, "余额不足")
}

private fun Call.amount(key: String): Double {
    val v = dbl(key)
    if (v <= 0.0) throw Fail(400, "请输入正确的金额")
    return v
}

fun Call.withdraw(): String {
    val u = me()
    val price = amount("price")
    need("alipayAccount", "请输入支付宝账号")
    need("alipayRealName", "请输入真实姓名")
    if (price > u.dbl("balance")) throw Fail(400, "提现金额不能大于余额")
    u["balance"] = u.dbl("balance") - price
    Store.withdrawals.add(copy(row("userId" to u.id, "price" to price, "status" to 0), "alipayRealName", "alipayAccount"))
    bill(u, "提现到支付宝", -price)
    return ""
}

fun Call.billList(): Row {
    val u = me()
    return page(Store.bills.where { it.int("userId") == u.id }.reversed()) { it }
}

fun Call.rechargeBalance(): String {
    val u = me()
    val money = amount("money")
    if (int("pay") !in listOf(PAY_ALIPAY, PAY_WECHAT)) throw Fail(400, "请选择支付宝或微信支付")
    return charge(u, money, "余额充值", int("pay")) { u["balance"] = u.dbl("balance") + money; bill(u, "余额充值", money) }
}

fun Call.rechargeNebula(): String {
    val u = me()
    val meal = Store.setMeals.need(int("setMealId"), "套餐不存在")
    return charge(u, meal.dbl("price"), "购买${meal.str("name")}", int("pay")) { u["nebula"] = u.int("nebula") + meal.int("amount") }
}

fun Call.rechargeVip(): String {
    val u = me()
    val vip = Store.vips.where { it.id == int("vipId") && it.int("merchant") == 0 }.firstOrNull() ?: throw Fail(400, "会员套餐不存在")
    return charge(u, vip.dbl("price"), "开通${vip.str("des")}", int("pay")) {
        val from = maxOf((u["vipEnd"] as? Number)?.toLong() ?: 0L, System.currentTimeMillis())
        u["vipEnd"] = from + vip.int("days") * 86400000L
        u["vipStatus"] = vip.int("type")
    }
}

fun Call.rechargeSincerity(): String {
    val u = me()
    val num = amount("num").toInt()
    return charge(u, num.toDouble(), "购买诚信值", int("pay")) { u["sincerity"] = u.int("sincerity") + num }
}

/** user/balance_exchange_nebula: num yuan of balance become num × 10 coins. */
fun Call.exchangeNebula(): String {
    val u = me()
    val num = amount("num")
    if (num > u.dbl("balance")) throw Fail(400, "余额不足")
    u["balance"] = u.dbl("balance") - num
    u["nebula"] = u.int("nebula") + (num * 10).toInt()
    bill(u, "兑换哈罗币", -num)
    return ""
}

fun Call.setMealList(): List<Row> = Store.setMeals.where { it.int("type") == int("type") }.map(::kindView)

fun vipList(): List<Row> = Store.vips.where { it.int("merchant") == 0 }

private fun payCoins(u: Row, coins: Int) {
    if (u.int("nebula") < coins) throw Fail(400, "哈罗币不足")
    u["nebula"] = u.int("nebula") - coins
}

private fun giftView(g: Row, num: Int = 0): Row = row("id" to g.id, "giftId" to g.id, "name" to g.str("name"), "url" to g.str("url"),
    "price" to g.dbl("price"), "userOccupantNum" to num)

fun Call.giftList(): Row = row("currencyBalance" to (viewer?.int("nebula") ?: 0).toDouble(), "giftList" to Store.gifts.all().map { giftView(it) })

/** gift/give_reward_add: objectType 0 gives to a video's author, any other to the user objectId. */
fun Call.sendGift(): String {
    val u = me()
    val gift = Store.gifts.need(int("giftId"), "礼物不存在")
    val num = int("giftNum").coerceAtLeast(1)
    val to = if (int("objectType") == 0) Store.videos.need(int("objectId"), "作品不存在").int("userId") else user(int("objectId")).id
    if (to == u.id) throw Fail(400, "不能给自己送礼物")
    payCoins(u, (gift.dbl("price") * num).toInt())
    Store.giftLogs.add(row("giverId" to u.id, "receiverId" to to, "giftId" to gift.id, "num" to num, "objectType" to int("objectType"), "objectId" to int("objectId")))
    return ""
}

fun Call.buyGift(): String {
    val u = me()
    val gift = Store.gifts.need(int("giftId"), "礼物不存在")
    val num = amount("num").toInt()
    payCoins(u, (gift.dbl("price") * num).toInt())
    Store.giftLogs.add(row("giverId" to 0, "receiverId" to u.id, "giftId" to gift.id, "num" to num))
    return ""
}

/** The viewer's gifts, received or sent, one row per gift with its count. */
private fun giftsOf(userId: Int, received: Boolean): Map<Int, Int> =
    Store.giftLogs.where { it.int(if (received) "receiverId" else "giverId") == userId && !(it["hiddenFor"] as? Set<*>).orEmpty().contains(userId) }
        .groupBy { it.int("giftId") }.mapValues { e -> e.value.sumOf { it.int("num") } }

fun Call.giftLog(received: Boolean): List<Row> =
    giftsOf(me().id, received).mapNotNull { (id, num) -> Store.gifts[id]?.let { giftView(it, num) } }

/** gift/deleteByGift: type 0 drops the sent list's row, 1 the received list's row. */
fun Call.deleteGift(): String {
    val u = me()
    val received = int("type") == 1
    val logs = Store.giftLogs.where { it.int("giftId") == int("giftId") && it.int(if (received) "receiverId" else "giverId") == u.id }
    if (logs.isEmpty()) throw Fail(400, "礼物不存在")
    logs.forEach { it["hiddenFor"] = (it["hiddenFor"] as? Set<*>).orEmpty() + u.id }
    return ""
}

/** gift/exchange: num received gifts become their price in coins. */
fun Call.exchangeGift(): String {
    val u = me()
    val gift = Store.gifts.need(int("giftId"), "礼物不存在")
    var num = amount("num").toInt()
    if ((giftsOf(u.id, true)[gift.id] ?: 0) < num) throw Fail(400, "礼物数量不足")
    u["nebula"] = u.int("nebula") + (gift.dbl("price") * num).toInt()
    for (log in Store.giftLogs.where { it.int("receiverId") == u.id && it.int("giftId") == gift.id }) {
        val take = minOf(num, log.int("num"))
        log["num"] = log.int("num") - take
        num -= take
        if (log.int("num") == 0) Store.giftLogs.remove(log.id)
        if (num == 0) break
    }
    return ""
}

private fun amountOf(userId: Int, propId: Int) = Store.userProps[userId to propId] ?: 0
private fun addProp(userId: Int, propId: Int, n: Int) { Store.userProps[userId to propId] = amountOf(userId, propId) + n }

fun propView(p: Row, viewerId: Int): Row = LinkedHashMap(p).apply { this["userAmount"] = amountOf(viewerId, p.id) }

fun Call.propList(): Row = page(Store.props.where { it.int("form") == int("form") }) { propView(it, viewerId) }

/** user/prop_info: the prop of kind formId in form (2 = order props), with how many the user holds. */
fun Call.propInfo(): Row = propView(Store.props.where { it.int("form") == int("form", 2) && it.int("formId") == int("formId") }.firstOrNull()
    ?: throw Fail(400, "道具不存在"), me().id)

/** user/get_props: formJson is a JSON list of {form, formId}. */
fun Call.props(): List<Row> {
    val u = me()
    return jsonRows("formJson").mapNotNull { f -> Store.props.where { it.int("form") == f.int("form") && it.int("formId") == f.int("formId") }.firstOrNull() }
        .map { propView(it, u.id) }
}

fun Call.buyProp(): String {
    val u = me()
    val prop = Store.props.need(int("propId"), "道具不存在")
    val num = amount("num").toInt()
    return charge(u, prop.dbl("price") * num, "购买${prop.str("name")}", int("pay")) { addProp(u.id, prop.id, num) }
}

/** Takes one of propId from u ("道具数量不足" when there is none). */
fun useProp(u: Row, propId: Int) {
    if (amountOf(u.id, propId) <= 0) throw Fail(400, "道具数量不足")
    addProp(u.id, propId, -1)
}

fun Call.useProp(): String {
    val u = me()
    val prop = Store.props.need(int("propId"), "道具不存在")
    val target = if (int("targetUserId") == 0) u.id else user(int("targetUserId")).id
    useProp(u, prop.id)
    Store.propUses.add(row("userId" to u.id, "propId" to prop.id, "targetUserId" to target))
    return ""
}

fun Call.knapsack(): Row {
    val u = me()
    val held = Store.userProps.filter { it.key.first == u.id && it.value > 0 }.mapNotNull { (k, n) -> Store.props[k.second]?.let { it to n } }
    return page(held) { (p, n) -> row("objectId" to row("id" to p.id, "name" to p.str("name"), "url" to p.str("url"), "description" to p.str("description")), "numble" to n) }
}

private const val UPPER_LUCKY = 500

/** A pool entry's prize: objectType 0 a prop (the wins list offers it for prop/use), 1 a gift. */
private fun prizeInfo(e: Row): Row? = (if (e.int("objectType") == 1) Store.gifts else Store.props)[e.int("objectId")]

fun Call.drawPool(): Row = row(
    "starlightSetMeals" to Store.setMeals.where { it.int("type") == 1 },
    "prop" to Store.drawPool.all().map { e -> row("id" to e.id, "objectType" to e.int("objectType"), "objectInfo" to prizeInfo(e)) },
    "upperLucky" to UPPER_LUCKY,
    "walletInfo" to (viewer?.let(::walletInfo) ?: row()))

/** gift/luckDraw: pays the meal's price in coins and draws its amount of prizes from the pool. */
fun Call.luckDraw(): Row {
    val u = me()
    val meal = Store.setMeals.where { it.int("type") == 1 && it.id == int("starlightSetMealId") }.firstOrNull() ?: throw Fail(400, "套餐不存在")
    payCoins(u, meal.dbl("price").toInt())
    val pool = Store.drawPool.all()
    val won = (1..meal.int("amount")).map {
        val e = pool[Random.nextInt(pool.size)]
        val prize = prizeInfo(e)!!
        if (e.int("objectType") == 1) Store.giftLogs.add(row("giverId" to 0, "receiverId" to u.id, "giftId" to prize.id, "num" to 1))
        else addProp(u.id, prize.id, 1)
        Store.drawLogs.add(row("userId" to u.id, "drawPoolId" to e.id, "propId" to prize.id, "propName" to prize.str("name"),
            "propUrl" to prize.str("url"), "winningAmount" to 1, "objectType" to e.int("objectType")))
    }
    u["lucky"] = minOf(UPPER_LUCKY, u.int("lucky") + 10 * meal.int("amount"))
    return row("propList" to won, "walletInfo" to walletInfo(u))
}

fun Call.drawLogs(): List<Row> {
    val u = me()
    @Suppress("UNCHECKED_CAST")
    return page(Store.drawLogs.where { it.int("userId") == u.id }.reversed()) { it }["list"] as List<Row>
}

/** platform/get_pool: a tenth of the coins spent on gifts and draws, in yuan. */
fun Call.prizePool(): Row {
    val coins = Store.giftLogs.where { it.int("giverId") != 0 }.sumOf { (Store.gifts[it.int("giftId")]?.dbl("price") ?: 0.0) * it.int("num") } +
        Store.drawLogs.all().size * 10.0
    val total = coins / 10 / 10
    // the screens show the rule as plain text, so the agreement's paragraphs become lines
    val rule = (Store.xieyi[15] ?: "").replace("</p>", "\n").replace(Regex("<[^>]+>"), "").trim()
    return row("totalPrice" to total, "currentBalance" to total, "rule" to rule)
}
