/*
 * Holds an RTC call invite as a value object that can cross Android component boundaries.
 * parserMsgText builds it from chat message text in one of two forms: a comma list after an
 * "@rcinvite?" marker, or a JSON object. The Parcel constructor and writeToParcel rebuild the same
 * eight fields, and both must keep the same field order because a Parcel is read back by position.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import org.json.JSONObject

data class RtcInviteObject(
    val message: String,
    val title: String,
    val roomId: String?,
    val serverDomain: String?,
    val eaUserId: String?,
    val groupId: String?,
    val mode: String?,
    val reInvite: String?
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null read for message or
     * title becomes "" so that the non-null properties stay non-null.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString() ?: "",
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(title)
        dest.writeString(roomId)
        dest.writeString(serverDomain)
        dest.writeString(eaUserId)
        dest.writeString(groupId)
        dest.writeString(mode)
        dest.writeString(reInvite)
    }

    companion object {
        const val MESSAGE = "MESSAGE"
        const val TITLE = "TITLE"
        const val ROOM_ID = "ROOM_ID"
        const val SERVER_DOMAIN = "SERVER_DOMAIN"
        const val EA_USER_ID = "EA_USERID"
        const val GROUP_ID = "GROUP_ID"
        const val MODE = "MODE"
        const val RE_INVITE = "RE_INVITE"

        // Accepts either "<message>@rcinvite?<comma separated fields>" or a JSON payload.
        @JvmStatic
        fun parserMsgText(text: String): RtcInviteObject? {
            if (!TextUtils.isEmpty(text)) {
                // This is the length of "@rcinvite?", so index + typeLength points at the first
                // character after the marker.
                val typeLength = 10
                val index = text.indexOf("@rcinvite?")
                // At least one character must come before the marker. Text with no marker, or text
                // that starts with it, falls to the JSON attempt instead.
                if (index > 0) {
                    val msg = text.substring(0, index)
                    val info = text.substring(index + typeLength)
                    // Kotlin's split keeps empty pieces, so "T,,S,U" gives four fields with an
                    // empty roomId.
                    val infoSplit =
                        info.split(",".toRegex()).toTypedArray()
                    if (infoSplit.size < 4) {
                        return null
                    }
                    // Fields map by position: 0 title, 1 roomId, 2 serverDomain, 3 eaUserId, 4
                    // reInvite, 5 groupId, 6 mode. For example, "Hi@rcinvite?T,R,S,U,1" gives
                    // message "Hi", title T, reInvite "1", and null groupId and mode.
                    return RtcInviteObject(
                        msg,
                        infoSplit[0],
                        infoSplit[1],
                        infoSplit[2],
                        infoSplit[3],
                        if (infoSplit.size > 5) infoSplit[5] else null,
                        if (infoSplit.size > 6) infoSplit[6] else null,
                        if (infoSplit.size > 4) infoSplit[4] else null
                    )
                } else {
                    try {
                        val rtcInviteJSON = JSONObject(text)
                        // optString returns "" for absent keys, so every field is non-null in this
                        // form. Text that is not a JSON object makes JSONObject throw, which ends
                        // in null.
                        return RtcInviteObject(
                            rtcInviteJSON.optString(MESSAGE),
                            rtcInviteJSON.optString(TITLE),
                            rtcInviteJSON.optString(ROOM_ID),
                            rtcInviteJSON.optString(SERVER_DOMAIN),
                            rtcInviteJSON.optString(EA_USER_ID),
                            rtcInviteJSON.optString(GROUP_ID),
                            rtcInviteJSON.optString(MODE),
                            rtcInviteJSON.optString(RE_INVITE)
                        )
                    } catch (e: Exception) {
                        // Not a valid invite payload: fall through and return null.
                    }
                }
            }
            return null
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RtcInviteObject> =
            object : Parcelable.Creator<RtcInviteObject> {
                override fun createFromParcel(source: Parcel): RtcInviteObject =
                    RtcInviteObject(source)

                override fun newArray(size: Int): Array<RtcInviteObject?> = arrayOfNulls(size)
            }
    }
}
