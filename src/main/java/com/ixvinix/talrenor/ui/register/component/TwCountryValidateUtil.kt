package com.ixvinix.talrenor.ui.register.component

import android.text.TextUtils
import java.util.regex.Pattern

class TwCountryValidateUtil : CountryValidateUtil {
    override val minLength: Int
        get() = 2
    override val validateLength: Int
        get() = 10
    override val prefixPhoneNumber: String
        get() = "09"

    /**
     * Values shorter than minLength are accepted; longer ones must start with the "09" prefix,
     * which the watcher's reset at minLength keeps.
     */
    override fun isStartCharValidate(value: String): Boolean {
        return value.length < minLength || value.startsWith(prefixPhoneNumber)
    }

    override fun isIncludeNonDigitChar(value: String): Boolean {
        // The pattern literal is never empty, so this always matches; true means all digits.
        return if (!TextUtils.isEmpty("^[0-9]+$")) {
            val p = Pattern.compile("^[0-9]+$")
            val m = p.matcher(value)
            m.matches()
        } else {
            true
        }
    }

    override fun toString(): String {
        return "TwCountryValidateUtil"
    }
}
