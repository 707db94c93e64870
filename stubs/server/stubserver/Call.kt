// Stand-in for the app's own server (the real one can't be had): one request, its form fields and its user.
package stubserver

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** A refused call: answered with this status and msg (401 sends the app to login). */
class Fail(val status: Int, msg: String) : Exception(msg)

class Call(val path: String, val form: Map<String, String>, val token: String?) {

    fun str(key: String): String = form[key] ?: ""
    fun has(key: String): Boolean = !form[key].isNullOrEmpty()
    fun int(key: String, def: Int = 0): Int = form[key]?.toDoubleOrNull()?.toInt() ?: def
    fun intOrNull(key: String): Int? = form[key]?.toDoubleOrNull()?.toInt()
    fun dbl(key: String): Double = form[key]?.toDoubleOrNull() ?: 0.0
    fun ids(key: String): List<Int> = str(key).split(",").mapNotNull { it.trim().toIntOrNull() }
    fun need(key: String, msg: String): String = form[key]?.takeIf { it.isNotBlank() } ?: throw Fail(400, msg)

    /** The logged-in user, or null: lists and details answer without one. */
    val viewer: Row? by lazy { token?.let { Store.tokens[it] }?.let { Store.users[it] } }
    val viewerId: Int get() = viewer?.id ?: 0

    /** The logged-in user, for calls that need one. */
    fun me(): Row = viewer ?: throw Fail(401, if (token.isNullOrEmpty()) "请先登录" else "登录已失效，请重新登录")

    /** Copies the posted fields named in keys (when posted) into r. */
    fun copy(r: Row, vararg keys: String): Row {
        keys.forEach { k -> form[k]?.let { r[k] = it } }
        return r
    }

    /** One page of list, as BasePageInfoBean: page starts at 1, limit defaults to 10. */
    fun <T> page(list: List<T>, view: (T) -> Any?): Row {
        val limit = int("limit", 10).coerceAtLeast(1)
        val from = (int("page", 1).coerceAtLeast(1) - 1) * limit
        val part = list.drop(from).take(limit)
        return row("list" to part.map(view), "isLastPage" to (from + limit >= list.size), "total" to list.size)
    }

    /** A JSON array posted as a form field, read as rows. */
    fun jsonRows(key: String): List<Row> = if (!has(key)) listOf() else
        runCatching { Gson().fromJson<List<Row>>(str(key), object : TypeToken<List<LinkedHashMap<String, Any?>>>() {}.type) }.getOrNull()
            ?: throw Fail(400, "数据格式错误")
}
