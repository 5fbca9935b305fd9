/*
 * Parses a group invite from message text and carries it between Android components as a
 * Parcelable. Text starting with "@ginvite?" is read as comma-separated fields after the marker.
 * Other text is read as a JSON object keyed by the companion constants. Any exception while
 * parsing yields null. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class GroupInviteObject(
    val groupId: String,
    val name: String,
    val iconUrl: String,
    val groupNumber: Int,
    val displayText: String
) : Parcelable {
    companion object {
        const val ICON_URL = "ICON_URL"
        const val GROUP_NAME = "GROUP_NAME"
        const val GROUP_NUMBER = "GROUP_NUMBER"
        const val DISPLAY_TEXT = "DISPLAY_TEXT"
        const val GROUP_ID = "GROUP_ID"

        @JvmStatic
        fun parserMsgText(text: String): GroupInviteObject? {
            try {
                val isGInvite = text.startsWith("@ginvite?")
                if (isGInvite) {
                    // Uses the last marker. With a single marker, index is 0 and displayText
                    // becomes empty; with a repeated marker, displayText is the text before the
                    // final one.
                    val index = text.lastIndexOf("@ginvite?")
                    val dataIndex = index + 9
                    val data = text.substring(dataIndex)
                    val tempData = data.split(",")
                    // Needs at least seven fields, of which fields 0, 1, 2 and 4 are used. For
                    // example, "@ginvite?G,i,12,x,g1,y,z" gives name G, icon i, number 12 and id
                    // g1.
                    if (tempData.size > 6) {
                        val name = tempData[0]
                        val iconUrl = tempData[1]
                        val gn = tempData[2]
                        val groupId = tempData[4]
                        val displayText = text.substring(0, index)
                        // A non-numeric count throws NumberFormatException, which the catch below
                        // turns into a null result.
                        val number = Integer.parseInt(gn)
                        return GroupInviteObject(
                            name = name,
                            iconUrl = iconUrl,
                            groupId = groupId,
                            groupNumber = number,
                            displayText = displayText
                        )
                    } else {
                        return null
                    }
                } else {
                    val jObj = JSONObject(text)
                    val groupId = jObj.optString(GROUP_ID)
                    val name = jObj.optString(GROUP_NAME)
                    val iconUrl = jObj.optString(ICON_URL)
                    val groupNumber = jObj.optString(GROUP_NUMBER)
                    val displayText = jObj.optString(DISPLAY_TEXT)
                    // optString gives an empty string when GROUP_NUMBER is missing, so parseInt
                    // throws and the invite comes back null.
                    val number = Integer.parseInt(groupNumber)
                    return GroupInviteObject(
                        name = name,
                        iconUrl = iconUrl,
                        groupId = groupId,
                        groupNumber = number,
                        displayText = displayText
                    )
                }
            } catch (e: Exception) {
                return null
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<GroupInviteObject> = object : Parcelable.Creator<GroupInviteObject> {
            override fun createFromParcel(parcel: Parcel): GroupInviteObject = GroupInviteObject(parcel)
            override fun newArray(size: Int): Array<GroupInviteObject?> = arrayOfNulls(size)
        }
    }

    /**
     * Reads values in the order writeToParcel writes them and replaces null strings with empty
     * ones. Changing one order without the other shifts every field.
     */
    constructor(parcel: Parcel) : this(
        groupId = parcel.readString() ?: "",
        name = parcel.readString() ?: "",
        iconUrl = parcel.readString() ?: "",
        groupNumber = parcel.readInt(),
        displayText = parcel.readString() ?: ""
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(groupId)
        writeString(name)
        writeString(iconUrl)
        writeInt(groupNumber)
        writeString(displayText)
    }
}
