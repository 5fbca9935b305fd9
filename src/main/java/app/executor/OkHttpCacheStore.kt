/*
 * Holds two values and a strictness flag, and compares two k0_2 values for db.c. The File
 * constructor builds one wc.y_2 from a directory and size limit and stores it in primary, which
 * NetworkRequestHandler.load casts back to send requests, with its p_2 in secondary.
 */
package app.executor

import app.friend.ui.CommonAlertDialogButtons
import cb.k0_2
import java.io.File
import m9.s0_2

class OkHttpCacheStore : db.c {
    val primary: Any
    val secondary: Any?
    val strictMode: Boolean

    constructor(primaryValue: m9.b_2, secondaryValue: m9.b_2, strictMode: Boolean) {
        this.strictMode = strictMode
        this.primary = primaryValue
        this.secondary = secondaryValue
    }

    constructor(directory: File, maxSize: Long) {
        val builder = wc.x_2()
        builder.k_2 = wc.g(directory, maxSize)
        val okHttpClient = wc.y_2(builder)
        this.primary = okHttpClient
        this.secondary = okHttpClient.p_2
        this.strictMode = false
    }


    override fun a(
        c1: k0_2,
        c2: k0_2
    ): Boolean {
        val primaryValue = primary as m9.b_2
        val secondaryValue = secondary as m9.b_2?
        if (c1 == c2) return true
        val firstDescriptor = c1.g()
        val secondDescriptor = c2.g()
        if (firstDescriptor is s0_2 && secondDescriptor is s0_2) {
            val map = CommonAlertDialogButtons(2, primaryValue, secondaryValue)
            val result = oa.b_2.a.d(firstDescriptor, secondDescriptor, strictMode, map)
            return result
        }
        return false
    }

}
