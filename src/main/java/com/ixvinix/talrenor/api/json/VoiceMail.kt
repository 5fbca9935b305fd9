package com.ixvinix.talrenor.api.json

import com.google.gson.annotations.SerializedName

data class VoiceMail(
    @SerializedName("setVoiceMail") val voiceMail: String,
    @SerializedName("unread") internal val unreadCount: String
) {
    // The server marks an enabled voice mail with "Y"
    val isVoiceMail: Boolean
        get() = "Y" == voiceMail

    /**
     * Throws NumberFormatException if the server sends a non-numeric or empty unread value.
     */
    val unreadMailCount: Int
        get() = unreadCount.toInt()
}
