/*
 * Holds a contact, matched by phone and shown by name, falling back to the phone.
 */
package com.ixvinix.talrenor.ui.voip.component

import android.text.TextUtils

class Person(
    val name: String?,
    val phone: String?,
    val dtmf: String? = null
) {

    fun isEqualsPhone(phone: String?): Boolean {
        // A null or empty argument never matches, even when this phone is null too.
        return if (TextUtils.isEmpty(phone)) {
            false
        } else phone == this.phone
    }

    override fun toString(): String {
        return name ?: phone.orEmpty()
    }
}
