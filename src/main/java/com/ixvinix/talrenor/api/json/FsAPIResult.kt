/*
 * API result that counts as success only when code equals "200".
 */
package com.ixvinix.talrenor.api.json

data class FsAPIResult(
    val message: String,
    private val code: String
) {
    val isSuccess: Boolean
        get() = "200" == code
}
