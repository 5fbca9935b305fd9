/*
 * Holds a text and answer pair that is read from a JSON message and passed through a Parcel.
 * parserMsgText looks up the keys exactly as spelled, trailing "=" included. A missing key gives
 * "", and text that is not a JSON object gives null. The Parcel holds text and then answer, and
 * null strings read back as "".
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class CaseFunctionObject(val text: String, val answer: String?) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "")

    // the action is not stored
    fun setAction(action: String) {
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CaseFunctionObject> {
            override fun createFromParcel(source: Parcel): CaseFunctionObject {
                return CaseFunctionObject(source)
            }

            override fun newArray(size: Int): Array<CaseFunctionObject?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun parserMsgText(text: String): CaseFunctionObject? {
            try {
                val json = JSONObject(text)
                val textValue = json.optString("text=")
                val answer = json.optString("qnranswer=")
                return CaseFunctionObject(
                    textValue,
                    answer)
            } catch (e: Exception) {
                return null
            }
        }
    }

    /**
     * The write order must match the Parcel constructor, with text first and then answer.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(answer)
    }

    override fun describeContents(): Int {
        return 0
    }
}
