/*
 * Describes one campaign message by its type code and whether it is local. Optional text content,
 * a photo Uri and a file name are set after construction. It is Parcelable so it can be carried
 * inside a Campaign's message list.
 */
package com.ixvinix.talrenor.ui.servicecircle.component

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class CampaignMessage(val type: String, val isLocal: Boolean) : Parcelable {

    companion object {
        const val TYPE_TEXT = "T"
        const val TYPE_PHOTO = "P"
        const val TYPE_STICKER = "S"
        const val TYPE_EP = "EP"

        @JvmField
        val CREATOR: Parcelable.Creator<CampaignMessage> =
            object : Parcelable.Creator<CampaignMessage> {
                override fun createFromParcel(source: Parcel): CampaignMessage {
                    return CampaignMessage(source)
                }

                override fun newArray(size: Int): Array<CampaignMessage?> {
                    return arrayOfNulls(size)
                }

            }
    }

    /**
     * Reads type, the isLocal flag stored as 1 or 0, then content, photoUri and fileName, in the
     * order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readInt() == 1
    ) {
        content = parcel.readString()
        photoUri = parcel.readParcelable(Uri::class.java.classLoader)
        fileName = parcel.readString()
    }

    var content: String? = null
    var photoUri: Uri? = null
    var fileName: String? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeInt(if (isLocal) 1 else 0)
        parcel.writeString(content)
        // photoUri may be null; writeParcelable records that, so readParcelable returns null on
        // the reading side.
        parcel.writeParcelable(photoUri, flags)
        parcel.writeString(fileName)
    }

    /**
     * A photo message that is not local counts as EP.
     */
    fun isEP(): Boolean {
        return !isLocal && type == TYPE_PHOTO
    }

    override fun toString(): String {
        return "CampaignMessage(type='$type', isLocal=$isLocal, content=$content, photoUri=$photoUri, fileName=$fileName)"
    }

}
