/*
 * Parcelable bank record with a code, a name and three feature flags. Equality and hash both use
 * only code, so banks with the same code count as one in sets and maps whatever their names or
 * flags. writeToParcel writes code, name and then each flag as an int, and CREATOR comes from a
 * shared factory.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import parcel.ParcelCreatorFactory;

public class Bank implements Parcelable {
    public String code; // 銀行代號
    public String name; // 銀行名稱
    public boolean transfer; //轉帳
    public boolean redEnvelope; //紅包
    public boolean twnchRemark;

    public Bank() {
    }

    public Bank(String code, String name, boolean transfer, boolean redEnvelope, boolean twnchRemark) {
        this.code          = code;
        this.name          = name;
        this.transfer      = transfer;
        this.redEnvelope   = redEnvelope;
        this.twnchRemark   = twnchRemark;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean isTransfer() {
        return transfer;
    }

    public boolean isRedEnvelope() {
        return redEnvelope;
    }

    public boolean getTwnchRemark() {
        return twnchRemark;
    }

    @NonNull
    @Override
    public String toString() {
        return "Bank{" +
                        "code='" + code + '\'' +
                        ", name='" + name + '\'' +
                        ", isTransfer=" + transfer +
                        ", isRedEnvelope=" + redEnvelope +
                        ", twnchRemark=" + twnchRemark +
                        '}';
    }

    public String getDisplayString() {
        // Code "004" with name "Demo" gives "004-Demo".
        return code + "-" + name;
    }

    public static boolean isFubonBank(String bankCode) {
        // With the constant on the left, a null bankCode returns false instead of throwing.
        return SoltaRelConstants.FUBON_BANK_ID.equals(bankCode);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Comparing getClass means an instance of a subclass never equals a plain Bank.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Bank another = (Bank) obj;
        return this.code.equals(another.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
        out.writeString(name);
        // Booleans go out as 1 or 0 in the fixed order transfer, redEnvelope, twnchRemark.
        out.writeInt(transfer ? 1 : 0);
        out.writeInt(redEnvelope ? 1 : 0);
        out.writeInt(twnchRemark ? 1 : 0);
    }

    public static final Creator<Bank> CREATOR = new ParcelCreatorFactory(17);
}
