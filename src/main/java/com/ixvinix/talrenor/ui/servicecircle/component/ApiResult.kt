/*
 * Wraps a result code and text; only codes "00" and "0" mean success.
 */
package com.ixvinix.talrenor.ui.servicecircle.component

data class ApiResult(
    val cause: String,
    val text: String
) {
    var response: String? = null

    fun isSuccess(): Boolean {
        return when (cause) {
            "00", "0" -> true
            else -> false
        }
    }
}
