/*
 * Holds a video call invite as a value object that can be passed between Android components
 * through a Parcel. parserMsgText turns chat message text into an instance, taking either a comma
 * list after an "@vcinvite?" marker or a JSON object. Only the comma form can fill chatRoomId and
 * keyCode. The Parcel constructor must read the ten fields in the same order that writeToParcel
 * writes them, or values land in the wrong properties.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import org.json.JSONObject

data class VcInviteObject(
    val message: String,
    val chatRoomId: String?,
    val keyCode: String?,
    val title: String,
    val webRtc: String?,
    val roomId: String?,
    val serverDomain: String?,
    val eaUserId: String?,
    val groupId: String?,
    val mode: String?
) : Parcelable {
    /**
     * Mirrors the write order in writeToParcel field for field. A null message or title read from
     * the Parcel becomes "" to fit the non-null types.
     */
    constructor(source: Parcel) : this(
        source.readString() ?: "",
        source.readString(),
        source.readString(),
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
        dest.writeString(chatRoomId)
        dest.writeString(keyCode)
        dest.writeString(title)
        dest.writeString(webRtc)
        dest.writeString(roomId)
        dest.writeString(serverDomain)
        dest.writeString(eaUserId)
        dest.writeString(groupId)
        dest.writeString(mode)
    }

    companion object {
        const val MESSAGE = "MESSAGE"
        const val CHATROOM_ID = "CHATROOM_ID"
        const val KEY_CODE = "KEY_CODE"
        const val TITLE = "TITLE"
        const val WEB_RTC = "WEB_RTC"
        const val ROOM_ID = "ROOM_ID"
        const val SERVER_DOMAIN = "SERVER_DOMAIN"
        const val EA_USER_ID = "EA_USERID"
        const val GROUP_ID = "GROUP_ID"
        const val MODE = "MODE"

        // Accepts either "<message>@vcinvite?<comma separated fields>" or a JSON payload.
        @JvmStatic
        fun parserMsgText(text: String): VcInviteObject? {
            if (!TextUtils.isEmpty(text)) {
                // This matches the length of "@vcinvite?", so the substring starts right after the
                // marker.
                val typeLength = 10

                val index = text.indexOf("@vcinvite?")
                // An index of 0 (marker at the start) or -1 (no marker) sends the text to the JSON
                // attempt. The comma form needs a non-empty message before the marker.
                if (index > 0) {
                    val msg = text.substring(0, index)
                    val info = text.substring(index + typeLength)
                    val infoSplit =
                        info.split(",".toRegex()).toTypedArray()
                    // Only chatRoomId, keyCode and title are required. Any trailing field that is
                    // left out becomes null.
                    if (infoSplit.size < 3) {
                        return null
                    }
                    // Fields map by position: 0 chatRoomId, 1 keyCode, 2 title, 3 webRtc, 4
                    // roomId, 5 serverDomain, 6 eaUserId, 7 groupId, 8 mode. For example,
                    // "Join@vcinvite?C,K,T,W" has size 4, so webRtc is "W" and roomId through mode
                    // are null. Empty pieces such as "C,,T" stay as "".
                    return VcInviteObject(
                        msg,
                        infoSplit[0],
                        infoSplit[1],
                        infoSplit[2],
                        if (infoSplit.size > 3) infoSplit[3] else null,
                        if (infoSplit.size > 4) infoSplit[4] else null,
                        if (infoSplit.size > 5) infoSplit[5] else null,
                        if (infoSplit.size > 6) infoSplit[6] else null,
                        if (infoSplit.size > 7) infoSplit[7] else null,
                        if (infoSplit.size > 8) infoSplit[8] else null
                    )
                } else {
                    try {
                        val vcInviteJSON = JSONObject(text)
                        // The JSON form never carries chatRoomId or keyCode, so both are null.
                        // Other absent keys give "" through optString, and non-JSON text throws
                        // and yields null.
                        return VcInviteObject(
                            vcInviteJSON.optString(MESSAGE),
                            null,
                            null,
                            vcInviteJSON.optString(TITLE),
                            vcInviteJSON.optString(WEB_RTC),
                            vcInviteJSON.optString(ROOM_ID),
                            vcInviteJSON.optString(SERVER_DOMAIN),
                            vcInviteJSON.optString(EA_USER_ID),
                            vcInviteJSON.optString(GROUP_ID),
                            vcInviteJSON.optString(MODE)
                        )
                    } catch (e: Exception) {
                        // Not a valid invite payload: fall through and return null.
                    }
                }
            }
            return null
        }

        /**
         * The Android Parcelable machinery looks up this static CREATOR to rebuild instances and
         * typed arrays from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<VcInviteObject> =
            object : Parcelable.Creator<VcInviteObject> {
                override fun createFromParcel(source: Parcel): VcInviteObject = VcInviteObject(source)

                override fun newArray(size: Int): Array<VcInviteObject?> = arrayOfNulls(size)
            }
    }
}
