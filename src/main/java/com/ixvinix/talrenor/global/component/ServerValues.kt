package com.ixvinix.talrenor.global.component

import java.util.concurrent.ConcurrentHashMap

/** Values the chat server gave with the login's accept, by option name (e.g. UDVT). */
object ServerValues {
    private val values = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun put(key: String, value: String) {
        values[key] = value
    }
}
