/*
 * Parcelable address-book entry holding plain string fields, with flag helpers that interpret
 * showMsisdn, showExtension and status against EnterpriseConstant values. Identity rests on userId
 * alone: equals and hashCode ignore every other field, so two entries for the same user match even
 * if their names differ. compareToWithContext gives a name ordering for sorting and hands distinct
 * non-empty names to a pinyin comparison that needs a Context.
 */
package com.ixvinix.talrenor.ui.enterprise.component;

import parcel.ParcelCreatorFactory;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.ui.enterprise.utils.EnterpriseConstant;

import app.collation.LazyFactory;

public class AddressBookObject implements Parcelable {

    /**
     * The creator comes from the shared factory, chosen by an integer selector. It must read the
     * strings in the order writeToParcel writes them.
     */
    public static final Creator<AddressBookObject> CREATOR = new ParcelCreatorFactory(15);

    public String emoNo;
    public String name;
    public String showMsisdn;
    public String userId;
    public String email;
    public String department;
    public String countryCode;
    public String msisdn;
    public String extension;
    public String status;
    public String showExtension;
    public String showTagById;
    public String areaCode;
    public String directNumber;

    public AddressBookObject() {
    }

    public AddressBookObject(String emoNo, String name, String showMsisdn, String userId, String email, String department, String countryCode, String msisdn, String extension, String status, String showExtension, String showTagById, String areaCode, String directNumber) {
        this.emoNo = emoNo;
        this.name = name;
        this.showMsisdn = showMsisdn;
        this.userId = userId;
        this.email = email;
        this.department = department;
        this.countryCode = countryCode;
        this.msisdn = msisdn;
        this.extension = extension;
        this.status = status;
        this.showExtension = showExtension;
        this.showTagById = showTagById;
        this.areaCode = areaCode;
        this.directNumber = directNumber;
    }

    public String getEmoNo() {
        return emoNo;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getShowTagById() {
        return showTagById;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * A null or empty showMsisdn returns false; otherwise the result is true only when the value
     * equals the show constant exactly.
     */
    public boolean isShowMsisdn() {

        if (TextUtils.isEmpty(showMsisdn)) {
            return false;
        } else {
            return EnterpriseConstant.ADDRESS_BOOK_SHOW_MSIDN.equals(showMsisdn);
        }
    }

    /**
     * Returns true only when showExtension equals the hide constant, so a null or empty value
     * returns false.
     */
    public boolean isHideExtensionButton() {
        if (TextUtils.isEmpty(showExtension)) {
            return false;
        } else {
            return EnterpriseConstant.ADDRESS_BOOK_SHOW_EXTENSION_HIDE.equals(showExtension);
        }
    }

    /**
     * Has no emptiness check: any status other than the join constant gives false.
     */
    public boolean isJoinStatus() {
        return EnterpriseConstant.STATUS_JOIN_ENTERPRISE.equals(status);
    }

    public String getDepartment() {
        return department;
    }

    public String getStatus() {
        return status;
    }

    public String getEmail() {
        return email;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getDirectNumber() {
        return directNumber;
    }

    /**
     * Orders entries by name: non-empty names come first, ordered by
     * LazyFactory.Companion.comparePinyin, then empty names, then null names. Equal names,
     * including two empty ones, compare as 0. Examples: "Li" vs "" gives -1, "" vs null gives -1,
     * and null vs "Li" gives 1.
     */
    public int compareToWithContext(Context context, AddressBookObject another) {
        String strAnother = another.getName();
        String strThis = this.getName();

        int result;

        if (strThis == null && strAnother == null) {
            return 0;
        } else if (strThis == null) {
            return 1;
        } else if (strAnother == null) {
            return -1;
        } else if ((strAnother.length() != 0 || strThis.length() != 0) && !strAnother.equals(strThis)){
            // A non-empty name sorts before an empty one, so the pinyin comparison only ever sees
            // two non-empty names.
            if (strAnother.length() == 0) {
                return -1;
            } else if (strThis.length() == 0) {
                return 1;
            } else {
                result = LazyFactory.Companion.comparePinyin(context,strThis,strAnother);
                return result;
            }
        } else {
            return 0;
        }
    }

    /**
     * Hashes userId only, to match equals; a null userId hashes as 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AddressBookObject other = (AddressBookObject) obj;
        // Two entries with a null userId are equal to each other, whatever their other fields
        // hold.
        if (userId == null) {
            return other.userId == null;
        } else return userId.equals(other.userId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order of these strings is the contract with CREATOR. Adding, removing or
     * reordering a field needs the same change on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(name);
        dest.writeString(showMsisdn);
        dest.writeString(userId);
        dest.writeString(email);
        dest.writeString(department);
        dest.writeString(countryCode);
        dest.writeString(msisdn);
        dest.writeString(extension);
        dest.writeString(status);
        dest.writeString(showExtension);
        dest.writeString(showTagById);
        dest.writeString(areaCode);
        dest.writeString(directNumber);
    }

    @NonNull
    @Override
    public String toString() {
        return "AddressBookObject{" +
                "emoNo='" + emoNo + '\'' +
                ", name='" + name + '\'' +
                ", showMsisdn='" + showMsisdn + '\'' +
                ", userId='" + userId + '\'' +
                ", email='" + email + '\'' +
                ", department='" + department + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", msisdn='" + msisdn + '\'' +
                ", extension='" + extension + '\'' +
                ", status='" + status + '\'' +
                ", showExtension='" + showExtension + '\'' +
                ", showTagById='" + showTagById + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", directNumber='" + directNumber + '\'' +
                '}';
    }
}
