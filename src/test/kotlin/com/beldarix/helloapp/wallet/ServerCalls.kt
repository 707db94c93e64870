package com.beldarix.helloapp.wallet


/** Waits (up to 10 s) for the toast text that an answer from another thread (a payment SDK) brings. */
fun com.beldarix.helloapp.host.AppHost.awaitToast(text: String) {
    repeat(20) { if (toast() == text) return; pass(500) }
    throw AssertionError("no toast \"$text\", last: \"${toast()}\"")
}
