package com.beldarix.helloapp.host

import stubserver.Call
import stubserver.Store
import stubserver.StubServer
import stubserver.dispatch

/**
 * What other users do on the platform (as another phone of theirs would): a call to the stand-in server's own handler,
 * as the user with this phone (made, with password 123456, if missing). Gives the answer's data; a refusal throws.
 */
fun asUser(phone: String, path: String, vararg form: Pair<String, Any>): Any? = synchronized(Store) {
    val id = StubServer.addUser(phone)
    val token = Store.tokens.entries.firstOrNull { it.value == id }?.key ?: "test-$id".also { Store.tokens[it] = id }
    dispatch(Call(path, form.associate { it.first to it.second.toString() }, token))
}
