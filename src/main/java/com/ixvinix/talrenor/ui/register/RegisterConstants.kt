/*
 * Bundle key for the country and the resend timer of 30000 ms (30 s).
 */
package com.ixvinix.talrenor.ui.register

object RegisterConstants {
    val KEY_COUNTRY: String get() = "country"
    val RESEND_PASS_CODE_TIMER: Long get() = 30000L
}
