/*
 * Holds a bulletin notice that is either parsed from message text or restored from a Parcel.
 * parserMsgText accepts two shapes: text starting with "{" is read as JSON using the key
 * constants, and any other text is split on "@". The Parcel is written and read in the same field
 * order. Null strings are turned into "" when reading, so a null title or content comes back as an
 * empty string.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class BulletinObject(val bulletinId: Int, val action: String, val updateTime: String, val title: String?, val content: String?) : Parcelable {
    /**
     * The read order, one int and then four strings, must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    companion object {
        // These are the JSON key names that parserMsgText looks up.
        const val BULLETIN_ID = "BULLETIN_ID"
        const val ACTION = "ACTION"
        const val UPDATE_TIME = "UPDATE_TIME"
        const val TITLE = "TITLE"
        const val CONTENT = "CONTENT"

        @JvmField
        val CREATOR = object : Parcelable.Creator<BulletinObject> {
            override fun createFromParcel(source: Parcel): BulletinObject {
                return BulletinObject(source)
            }

            override fun newArray(size: Int): Array<BulletinObject?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun parserMsgText(text: String): BulletinObject? {
            try {
                if (text.startsWith("{")) {
                    val json = JSONObject(text)
                    // optInt and optString give 0 and "" for missing keys, so a JSON object with
                    // none of these keys still yields a BulletinObject, not null.
                    val bulletinId = json.optInt(BULLETIN_ID)
                    val action = json.optString(ACTION)
                    val updateTime = json.optString(UPDATE_TIME)
                    val title = json.optString(TITLE)
                    val content = json.optString(CONTENT)
                    return BulletinObject(
                        bulletinId,
                        action,
                        updateTime,
                        title,
                        content
                    )
                } else {
                    // plain format: action@bulletinId@updateTime
                    val arr = text.split("@")
                    // Example: "add@12@t1" gives action "add", id 12 and updateTime "t1", and any
                    // further segments are ignored. "add@12" splits into only two parts and
                    // returns null.
                    if (arr.size > 2) {
                        val action = arr[0]
                        // A non-numeric id throws NumberFormatException, which the catch below
                        // turns into null.
                        val bulletinId = arr[1].toInt()
                        val updateTime = arr[2]
                        return BulletinObject(
                            bulletinId,
                            action,
                            updateTime,
                            null,
                            null
                        )
                    } else {
                        return null
                    }
                }

            } catch (e: Exception) {
                // This also covers malformed JSON that starts with "{".
                return null
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(bulletinId)
            writeString(action)
            writeString(updateTime)
            writeString(title)
            writeString(content)
        }
    }
}
