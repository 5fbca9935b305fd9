/*
 * Carries a payment's user id, amount, message, note and edit flag between Android components as a
 * Parcelable.
 */
package com.ixvinix.talrenor.ui.soltarel.component

import android.os.Parcel
import android.os.Parcelable

data class PaymentInfo(val userId: String, val amount:Int, val message : String,  val note:String, val canEdits: Boolean ) : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them. A null string becomes
     * empty, and the flag is a single byte where any non-zero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
    ) {}

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userId)
        parcel.writeInt(amount)
        parcel.writeString(message)
        parcel.writeString(note)
        parcel.writeByte((if (canEdits) 1 else 0).toByte())
    }
    /**
     * Android looks up the companion named CREATOR to rebuild PaymentInfo objects and arrays from
     * a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PaymentInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentInfo {
            return PaymentInfo(parcel)
        }
        override fun newArray(size: Int): Array<PaymentInfo?> {
            return arrayOfNulls(size)
        }
    }
}
