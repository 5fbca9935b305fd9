/*
 * Reset result that succeeds only when resultCode is exactly "00"; null fails.
 */
package com.ixvinix.talrenor.api.json

data class HistoryResetChatroomBoundaryJson(
    private val resultCode: String?,
    private val resultMessage: String?
) {
    val isSuccess: Boolean
        get() = "00" == resultCode
}
