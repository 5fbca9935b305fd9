/*
 * Carries a response's cause and text plus an optional DataCollection payload.
 */
package com.ixvinix.talrenor.ui.voip.component

data class SentinelApiJson(
    val cause: String,
    val text: String,
    val dataCollection: DataCollection?
)
