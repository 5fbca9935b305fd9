/*
 * QR code reply where cause is required and the other three fields are nullable.
 */
package com.ixvinix.talrenor.api.json

data class QRCodeJson(
    val cause: String,
    val text: String? = null,
    val userId: String? = null,
    val content: String? = null
)
