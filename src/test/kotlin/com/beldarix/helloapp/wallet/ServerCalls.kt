package com.beldarix.helloapp.wallet

import stubserver.Call
import stubserver.Store
import stubserver.dispatch
import stubserver.id
import stubserver.str

/** Runs one of the stand-in server's own handlers as the user with this phone (as another phone of that user would). */
fun asUser(phone: String, path: String, vararg form: Pair<String, String>): Any? = synchronized(Store) {
    val id = Store.users.where { it.str("phone") == phone }.first().id
    val token = Store.tokens.entries.firstOrNull { it.value == id }?.key ?: "test-$id".also { Store.tokens[it] = id }
    dispatch(Call(path, mapOf(*form), token))
}

/** Waits (up to 10 s) for the toast text that an answer from another thread (a payment SDK) brings. */
fun com.beldarix.helloapp.host.AppHost.awaitToast(text: String) {
    repeat(20) { if (toast() == text) return; pass(500) }
    throw AssertionError("no toast \"$text\", last: \"${toast()}\"")
}
