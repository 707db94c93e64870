// Stand-in for the app's own server (the real one can't be had): codes, accounts, logins, profiles and relations.
package stubserver

import java.util.UUID
import kotlin.random.Random

private val PHONE = Regex("1\\d{10}")
// what update_info may not set: the account, the wallet and what is bought
private val PROTECTED = setOf("id", "phone", "password", "third", "username", "birthdayStr", "balance", "nebula", "starlight",
    "sincerity", "lucky", "vipStatus", "vipEnd", "empiric", "isAuthentication")

fun Call.sendCode(): String {
    val phone = need("phone", "请输入手机号")
    if (!PHONE.matches(phone)) throw Fail(400, "手机号格式不正确")
    val code = (100000 + Random.nextInt(900000)).toString()
    Store.codes["$phone/${int("action")}"] = code
    Store.lastCodes[phone] = code
    println("[stub-server] 验证码 $phone (action ${int("action")}): $code")
    return ""
}

/** Accepts only a code this server sent to phone; a code is used once. */
private fun checkCode(phone: String, code: String) {
    val key = Store.codes.entries.firstOrNull { it.key.startsWith("$phone/") && it.value == code }?.key
        ?: throw Fail(400, if (code.isEmpty()) "请输入验证码" else "验证码错误")
    Store.codes.remove(key)
}

private fun byPhone(phone: String): Row? = Store.users.where { it.str("phone") == phone }.firstOrNull()

private fun newUser(vararg pairs: Pair<String, Any?>): Row = Store.users.add(row(*pairs)).also {
    it["username"] = (100000 + it.id).toString()
    it.putIfAbsent("nickname", "")
}

/** LoginInfoBean with a fresh token. */
private fun loginInfo(u: Row): Row {
    val token = UUID.randomUUID().toString().replace("-", "")
    Store.tokens[token] = u.id
    return row("token" to token, "userId" to u.id, "phone" to u.str("phone"))
}

fun Call.register(): Row {
    val phone = need("phone", "请输入手机号")
    if (!PHONE.matches(phone)) throw Fail(400, "手机号格式不正确")
    if (byPhone(phone) != null) throw Fail(400, "该手机号已注册")
    val password = need("password", "请输入密码")
    checkCode(phone, str("code"))
    return loginInfo(newUser("phone" to phone, "password" to password))
}

/** user/login: by password, or by code (a new phone is registered on the way). */
fun Call.login(): Row {
    val phone = need("account", "请输入手机号")
    if (has("password")) {
        val u = byPhone(phone) ?: throw Fail(400, "该手机号未注册")
        if (u.str("password") != str("password")) throw Fail(400, "密码错误")
        return loginInfo(u)
    }
    checkCode(phone, str("code"))
    return loginInfo(byPhone(phone) ?: newUser("phone" to phone))
}

fun Call.loginByThird(): Row {
    val key = "${int("type")}:" + need("account", "授权失败")
    val u = Store.users.where { it.str("third") == key }.firstOrNull()
        ?: newUser("third" to key, "nickname" to str("nickname"), "headIcon" to str("headIcon"), "phone" to "")
    return loginInfo(u)
}

fun Call.updatePassword(): Row {
    val phone = need("account", "请输入手机号")
    val u = byPhone(phone) ?: throw Fail(400, "该手机号未注册")
    val password = need("newPassword", "请输入新密码")
    checkCode(phone, str("code"))
    u["password"] = password
    return loginInfo(u)
}

fun Call.bindPhone(): Row {
    val u = me()
    val phone = need("account", "请输入手机号")
    if (!PHONE.matches(phone)) throw Fail(400, "手机号格式不正确")
    byPhone(phone)?.let { if (it.id != u.id) throw Fail(400, "该手机号已被绑定") }
    checkCode(phone, str("code"))
    u["phone"] = phone
    return row("token" to token, "userId" to u.id, "phone" to phone)
}

/** user/update_info: stores the posted profile fields (only the user's own). */
fun Call.updateInfo(): String {
    val u = me()
    if (has("id") && int("id") != u.id) throw Fail(400, "只能修改自己的资料")
    if (has("nickname") && str("nickname").isBlank()) throw Fail(400, "昵称不能为空")
    if (has("cardNo") && str("cardNo").length !in listOf(15, 18)) throw Fail(400, "身份证号格式不正确")
    form.forEach { (k, v) -> if (k !in PROTECTED) u[k] = v }
    if (has("birthdayStr")) u["birthday"] = str("birthdayStr")
    return ""
}

fun Call.authenticationSave(): String {
    val u = me()
    need("realName", "请输入真实姓名")
    if (str("cardNo").length !in listOf(15, 18)) throw Fail(400, "身份证号格式不正确")
    copy(u, "realName", "cardNo", "cardJust", "cardBack", "extraFile")
    u["isAuthentication"] = 1
    return ""
}

fun Call.userInfo(): Row = personView(user(if (int("userId") == 0) me().id else int("userId")), viewerId)

fun Call.care(): Row {
    val u = me()
    val his = user(int("hisId")).id
    if (his == u.id) throw Fail(400, "不能关注自己")
    val result = if (Store.cares.remove(u.id to his)) 0 else { Store.cares.add(u.id to his); 1 }
    return row("result" to result, "no" to Store.cares.count { it.second == his }.toString())
}

/** care_list / fans_list / friend_list of userId, newest first, as the viewer sees them. */
fun Call.relationList(kind: String): Row {
    val id = if (int("userId") == 0) me().id else int("userId")
    val ids = when (kind) {
        "care" -> Store.cares.filter { it.first == id }.map { it.second }
        "fans" -> Store.cares.filter { it.second == id }.map { it.first }
        else -> Store.cares.filter { it.first == id && isFriend(id, it.second) }.map { it.second }
    }.reversed()
    return page(ids.mapNotNull { Store.users[it] }) { personView(it, viewerId) }
}

/** shield: adds each id to the blacklist, or takes it off when it is on. */
fun Call.shield(): String {
    val u = me()
    val ids = ids("unfriendedId")
    if (ids.isEmpty()) throw Fail(400, "请选择用户")
    ids.forEach { id ->
        user(id)
        if (id == u.id) throw Fail(400, "不能拉黑自己")
        if (!Store.shields.remove(u.id to id)) Store.shields.add(u.id to id)
    }
    return ""
}

fun Call.shieldList(): Row {
    val u = me()
    return page(Store.shields.filter { it.first == u.id }.reversed().mapNotNull { Store.users[it.second] }) { personView(it, u.id) }
}

fun Call.remark(): String {
    val u = me()
    Store.remarks[u.id to user(int("hisId")).id] = str("remark")
    return ""
}

fun Call.levelInfo(): Row = personView(user(if (int("userId") == 0) me().id else int("userId")), viewerId)

fun Call.listUsers(): List<Row> = ids("ids").mapNotNull { personView(it, viewerId) }

fun Call.feedback(): String {
    val u = me()
    Store.feedback.add(row("userId" to u.id, "content" to need("content", "请输入反馈内容"), "picture" to str("picture")))
    return ""
}

fun Call.report(): String {
    val u = me()
    Store.reports.add(row("userId" to u.id, "type" to int("type"), "reportedId" to int("reportedId"),
        "reason" to need("reason", "请输入举报原因"), "pic1" to str("pic1")))
    return ""
}

fun Call.protocol(): Row = row("content" to (Store.xieyi[int("type")] ?: throw Fail(400, "协议不存在")))
