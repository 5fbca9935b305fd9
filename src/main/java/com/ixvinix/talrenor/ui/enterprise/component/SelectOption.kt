/*
 * Carries selection settings between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must use the same field order, and the boolean is stored as 1 or 0.
 */
package com.ixvinix.talrenor.ui.enterprise.component

import android.os.Parcel
import android.os.Parcelable
import com.ixvinix.talrenor.global.component.DynamicData

data class SelectOption @JvmOverloads constructor(
        val selectType: Int,
        val multiMode: Int = 1,
        val maxSelectCount: Int = DynamicData.MAX_GROUP_MEMBERS,
        val exceedMaxMessage: String? = null,
        val isSingleAddressBook: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(selectType)
        parcel.writeInt(multiMode)
        parcel.writeInt(maxSelectCount)
        parcel.writeString(exceedMaxMessage)
        parcel.writeInt(if (isSingleAddressBook) 1 else 0)
    }

    /**
     * Any stored value other than 1 reads back as false.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt() == 1
    )

    companion object CREATOR : Parcelable.Creator<SelectOption> {
        override fun createFromParcel(parcel: Parcel): SelectOption {
            return SelectOption(parcel)
        }

        override fun newArray(size: Int): Array<SelectOption?> {
            return arrayOfNulls(size)
        }
    }

}
