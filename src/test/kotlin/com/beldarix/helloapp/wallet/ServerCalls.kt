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
