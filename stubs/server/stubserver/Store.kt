// Stand-in for the app's own server (the real one can't be had): the in-memory data, and the seed a fresh server starts with.
package stubserver

typealias Row = MutableMap<String, Any?>

fun row(vararg pairs: Pair<String, Any?>): Row = linkedMapOf(*pairs)

val Row.id: Int get() = int("id")
fun Row.int(key: String): Int = (this[key] as? Number)?.toInt() ?: (this[key] as? String)?.toDoubleOrNull()?.toInt() ?: 0
fun Row.dbl(key: String): Double = (this[key] as? Number)?.toDouble() ?: (this[key] as? String)?.toDoubleOrNull() ?: 0.0
fun Row.str(key: String): String = this[key]?.toString() ?: ""

/** One table of rows with ids 1, 2, 3…, kept in insertion order. */
class Table {
    val rows = LinkedHashMap<Int, Row>()
    private var next = 1

    fun add(r: Row): Row {
        r["id"] = next++
        r.putIfAbsent("createTime", System.currentTimeMillis())
        rows[r.id] = r
        return r
    }

    operator fun get(id: Int): Row? = rows[id]
    fun need(id: Int, msg: String): Row = rows[id] ?: throw Fail(400, msg)
    fun remove(id: Int) = rows.remove(id)
    fun all(): List<Row> = rows.values.toList()
    fun where(test: (Row) -> Boolean): List<Row> = rows.values.filter(test)
    fun clear() { rows.clear(); next = 1 }
}

/** A payment that waits for Alipay/WeChat; only completePayment (a test's call) carries it out. */
class Pending(val no: String, val effect: () -> Unit)

object Store {
    val users = Table()
    val tokens = HashMap<String, Int>()
    val codes = HashMap<String, String>()          // "phone/action" -> code
    val lastCodes = HashMap<String, String>()      // phone -> last code sent
    val videos = Table()
    val comments = Table()
    val topics = Table()
    val tags = Table()
    val musics = Table()
    val actions = Table()
    val kinds = Table()
    val setMeals = Table()
    val vips = Table()
    val gifts = Table()
    val giftLogs = Table()                          // giverId, receiverId, giftId, num
    val props = Table()
    val userProps = HashMap<Pair<Int, Int>, Int>()  // (userId, propId) -> amount
    val propUses = Table()
    val drawPool = Table()
    val drawLogs = Table()
    val cares = LinkedHashSet<Pair<Int, Int>>()     // (fan, followed)
    val shields = LinkedHashSet<Pair<Int, Int>>()   // (user, shielded)
    val remarks = HashMap<Pair<Int, Int>, String>()
    val likes = LinkedHashMap<Triple<Int, Int, Int>, Long>()     // (userId, objectType, objectId) -> time
    val collects = LinkedHashMap<Triple<Int, Int, Int>, Long>()
    val votes = LinkedHashMap<Pair<Int, Int>, Int>()             // (userId, videoId) -> vote
    val searches = LinkedHashMap<String, Int>()
    val feedback = Table()
    val reports = Table()
    val errors = Table()
    val bills = Table()
    val withdrawals = Table()
    val addresses = Table()
    val shops = Table()
    val goodsKinds = Table()
    val goods = Table()
    val carts = Table()
    val orders = Table()
    val pending = LinkedHashMap<String, Pending>()
    val files = HashMap<String, ByteArray>()
    val xieyi = HashMap<Int, String>()

    fun reset() {
        listOf(users, videos, comments, topics, tags, musics, actions, kinds, setMeals, vips, gifts, giftLogs, props,
            propUses, drawPool, drawLogs, feedback, reports, errors, bills, withdrawals, addresses, shops, goodsKinds,
            goods, carts, orders).forEach { it.clear() }
        listOf(tokens, codes, lastCodes, userProps, remarks, likes, collects, votes, searches, pending, files, xieyi)
            .forEach { it.clear() }
        cares.clear()
        shields.clear()
        seed()
    }

    private fun seed() {
        listOf("用户协议", "隐私政策", "哈罗币兑换规则", "星光点说明", "审核规则", "平台规则", "商户入驻须知", "小店入驻须知",
            "道具使用说明", "诚信值说明", "约单道具说明", "会员说明", "哈罗道具说明", "充值提现说明", "哈罗币说明", "夺宝规则", "注销须知")
            .forEachIndexed { type, title -> xieyi[type] = "<p>$title</p><p>${if (type == 2) "1元余额可兑换10哈罗币。" else "请在使用前仔细阅读$title。"}</p>" }
        xieyi[-10] = """{"softType":1,"version":"1.0","downloadUrl":"","description":"","isForceUpdating":false}"""
        listOf("生活", "美食", "旅行", "音乐", "搞笑").forEach { kinds.add(row("name" to it, "type" to 0)) }
        listOf("美食", "超市", "服装", "住宿", "其他").forEachIndexed { i, name -> kinds.rows[20 + i] = row("id" to 20 + i, "name" to name, "type" to 1) }
        setMeals.add(row("name" to "60哈罗币", "price" to 6.0, "amount" to 60, "type" to 0))
        setMeals.add(row("name" to "300哈罗币", "price" to 30.0, "amount" to 300, "type" to 0))
        setMeals.add(row("name" to "980哈罗币", "price" to 98.0, "amount" to 980, "type" to 0))
        setMeals.add(row("name" to "夺宝1次", "price" to 10.0, "amount" to 1, "type" to 1))
        setMeals.add(row("name" to "夺宝5次", "price" to 50.0, "amount" to 5, "type" to 1))
        // type 2: video promotion packages, amount in hours
        setMeals.add(row("name" to "推广24小时", "price" to 10.0, "amount" to 24, "type" to 2))
        setMeals.add(row("name" to "推广3天", "price" to 25.0, "amount" to 72, "type" to 2))
        vips.add(row("type" to 1, "des" to "月度会员", "timeDes" to "30天", "price" to 30.0, "days" to 30))
        vips.add(row("type" to 2, "des" to "季度会员", "timeDes" to "90天", "price" to 80.0, "days" to 90))
        vips.add(row("type" to 3, "des" to "年度会员", "timeDes" to "365天", "price" to 298.0, "days" to 365))
        // merchant plans: ids 5/6 shop by month/year, 7/8 small shop by month/year (the app sends these ids)
        listOf("商户月付" to 100.0, "商户年付" to 1000.0, "小店月付" to 30.0, "小店年付" to 300.0).forEachIndexed { i, (des, price) ->
            vips.rows[5 + i] = row("id" to 5 + i, "type" to 0, "des" to des, "timeDes" to if (i % 2 == 0) "30天" else "365天",
                "price" to price, "days" to if (i % 2 == 0) 30 else 365, "merchant" to 1)
        }
        listOf("玫瑰" to 1.0, "棒棒糖" to 5.0, "皇冠" to 50.0, "跑车" to 100.0).forEach { (name, price) ->
            gifts.add(row("name" to name, "price" to price, "url" to ""))
        }
        listOf("邀请卡", "指定卡", "外卖红包", "招聘卡", "求职卡", "加急卡").forEachIndexed { i, name ->
            props.add(row("name" to name, "form" to 2, "formId" to i, "price" to 2.0, "url" to "", "description" to "约单时使用的$name"))
        }
        listOf("富豪装扮", "明星装扮", "幸运卡").forEachIndexed { i, name ->
            props.add(row("name" to name, "form" to 1, "formId" to i, "price" to 10.0, "url" to "", "description" to "可赠送好友的$name"))
        }
        // 14 entries, one for each cell of the draw screen's ring (objectType 0 prop, 1 gift)
        listOf(0 to 9, 0 to 1, 1 to 1, 0 to 2, 1 to 2, 0 to 3, 0 to 7, 1 to 3, 0 to 8, 0 to 4, 1 to 4, 0 to 5, 0 to 6, 0 to 9).forEach { (type, objectId) ->
            drawPool.add(row("objectType" to type, "objectId" to objectId))
        }
        actions.add(row("subject" to "原创视频挑战", "price" to 1.0))
    }

    init { seed() }
}
