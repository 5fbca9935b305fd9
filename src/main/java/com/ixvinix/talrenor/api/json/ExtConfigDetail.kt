/*
 * Extension settings whose private flag strings are exposed as boolean getters, with nested,
 * nullable call-forward and voicemail objects alongside.
 */
package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class ExtConfigDetail(
    private val enterpriseId: String,
    private val extension: String,
    private val condition: String,

    @SerializedName("setDND")
    private val dnd: String?,

    @SerializedName("setRejectAnnoy")
    private val rejectAnnoy: String?,

    @SerializedName("callforward")
    val callForward: CallForward?,

    @SerializedName("setAnnoy")
    private val annoy: String?,

    @SerializedName("voicemail")
    val voiceMail: VoiceMail?
) {
    /**
     * Like the other flags here, this is true only when the string is exactly "Y".
     */
    val isAnnoy: Boolean
        get() = "Y" == annoy

    /**
     * True if any of the four forwarding flags is "Y". A null callForward falls through the elvis
     * to false.
     */
    val isCallForwardActive: Boolean
        get() = callForward?.run {
            isAlways || isOnBusy || isNoAnswer || isNotRegistered
        } ?: false

    val isDnd: Boolean
        get() = "Y" == dnd

    val isRejectAnnoy: Boolean
        get() = "Y" == rejectAnnoy
}
