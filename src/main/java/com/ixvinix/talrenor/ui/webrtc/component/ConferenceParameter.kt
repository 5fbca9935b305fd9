/*
 * Wraps a JSON response string and exposes its fields as read-only getters, all read from a
 * JSONObject parsed once when the object is built. Each string getter yields null only when
 * response is null. With a response present, org.json's optString gives an empty string for a
 * missing key and optInt gives 0. Parceling writes just the raw string, and the Parcel constructor
 * parses it again, so a round trip rebuilds every getter from the same text.
 */
package com.ixvinix.talrenor.ui.webrtc.component

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

data class ConferenceParameter(var response: String? = null) : Parcelable {
    // properties ================================================================================
    private val json: JSONObject? = if (response != null) JSONObject(response) else null

    val sessionToken get() = json?.optString("sessionToken")
    val serverDomain get() = json?.optString("serverDomain")
    val eaUserId get() = json?.optString("eauserId")
    val module get() = json?.optString("module")
    val eaNickname get() = json?.optString("eaNickname")
    val lifeTime get() = json?.optInt("lifetime") ?: 0
    val role get() = json?.optString("role")
    val mode get() = json?.optString("mode")
    val name get() = json?.optString("name")
    val roomId get() = json?.optString("roomId")
    val userId get() = json?.optString("userId")
    val recordFileRemark get() = json?.optString("recordFileRemark")
    val recordFile get() = json?.optString("recordFile")
    val recordMode get() = json?.optString("recordMode")
    val url get() = json?.optString("url")
    val resultCode get() = json?.optString("result") ?: ""
    val text get() = json?.optString("text") ?:""
    @get:JvmName("getIsRecord")
    val isRecord get() = json?.optString("record")
    val entered get() = json?.optString("entered")

    /**
     * True only for the exact, case-sensitive value Y; a missing key or a null response gives
     * false.
     */
    val enableRobot: Boolean get() = "Y" == (json?.optString("enableRobot") ?: "")
    /**
     * Comma-separated URLs with empty entries dropped: a,,b gives [a, b], and an empty value gives
     * an empty list. hasVirtualBackground is therefore false for both a null and an empty result.
     */
    val virtualBackground: List<String>? get() = json?.optString("imageUrl")?.split(",")?.filter { it.isNotEmpty() }
    fun hasVirtualBackground(): Boolean = virtualBackground.isNullOrEmpty().not()

    // constructors ==============================================================================
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    // methods ===================================================================================
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(response)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ConferenceParameter> {
        override fun createFromParcel(parcel: Parcel): ConferenceParameter {
            return ConferenceParameter(parcel)
        }

        override fun newArray(size: Int): Array<ConferenceParameter?> {
            return arrayOfNulls(size)
        }
    }
}
