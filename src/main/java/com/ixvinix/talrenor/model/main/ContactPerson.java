/*
 * Holds a mutable phone contact record and carries it across Parcel boundaries. Equality and
 * hashing depend only on contactId and msisdn9, so two records that differ in msisdn, operator,
 * nickName or updateTime still count as the same contact. The two nullable Integer fields are
 * parcelled with a leading presence byte so that null can be told apart from a number.
 */
package com.ixvinix.talrenor.model.main;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactPerson implements Parcelable {

    /**
     * This is nullable and, together with msisdn9, forms the identity used by equals and hashCode.
     */
    public Integer contactId;

    public String msisdn;

    public Integer operator; // 業者

    public String nickName;

    public String msisdn9;

    public String updateTime;

    /**
     * Leaves every field null, which writeToParcel handles through the presence bytes and
     * writeString.
     */
    public ContactPerson() {
    }

    /**
     * The argument order differs from the field order: contactId comes fourth and msisdn first.
     */
    public ContactPerson(String msisdn, Integer operator, String nickName, Integer contactId, String msisdn9, String updateTime) {

        super();

        this.msisdn = msisdn;

        this.operator = operator;

        this.nickName = nickName;

        this.contactId = contactId;

        this.msisdn9 = msisdn9;

        this.updateTime = updateTime;

    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * The layout is: a contactId flag, then msisdn, then an operator flag, then nickName, msisdn9
     * and updateTime. For example, contactId 42 writes byte 1 followed by int 42, while a null
     * contactId writes only byte 0. A reader must check the flag before reading an int.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {

        // writeInt takes a primitive, so unboxing a null Integer would throw. The flag check lets
        // a null value skip that call.
        Integer contactId = this.contactId;

        Integer operator = this.operator;

        if (contactId == null) {

            dest.writeByte((byte) 0);

        } else {

            dest.writeByte((byte) 1);

            dest.writeInt(contactId);

        }

        dest.writeString(this.msisdn);

        if (operator == null) {

            dest.writeByte((byte) 0);

        } else {

            dest.writeByte((byte) 1);

            dest.writeInt(operator);

        }

        dest.writeString(this.nickName);

        dest.writeString(this.msisdn9);

        dest.writeString(this.updateTime);

    }

    /**
     * For example, two contacts with contactId 5 and the same msisdn9 are equal even when their
     * nicknames differ. Two nulls in the same field count as a match. The getClass check makes a
     * subclass instance unequal to a plain ContactPerson.
     */
    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {

            return false;

        }

        if (getClass() != obj.getClass()) {

            return false;

        }

        ContactPerson other = (ContactPerson) obj;

        if (contactId == null) {

            if (other.contactId != null) {

                return false;

            }

        } else if (!contactId.equals(other.contactId)) {

            return false;

        }

        if (msisdn9 == null) {

            if (other.msisdn9 != null) {

                return false;

            }

        } else if (!msisdn9.equals(other.msisdn9)) {

            return false;

        }

        return true;

    }

    /**
     * Uses the same two fields as equals, so equal objects always hash alike. With both fields
     * null, the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public final int hashCode() {

        final int prime = 31;

        int result = 1;

        result = prime * result + ((contactId == null) ? 0 : contactId.hashCode());

        result = prime * result + ((msisdn9 == null) ? 0 : msisdn9.hashCode());

        return result;

    }

    /**
     * Unlike equals, this includes all six fields.
     */
    @Override
    public final String toString() {

        StringBuilder builder = new StringBuilder();

        builder.append("ContactPerson [contactId=");

        builder.append(contactId);

        builder.append(", msisdn=");

        builder.append(msisdn);

        builder.append(", operator=");

        builder.append(operator);

        builder.append(", nickName=");

        builder.append(nickName);

        builder.append(", msisdn9=");

        builder.append(msisdn9);

        builder.append(", updateTime=");

        builder.append(updateTime);

        builder.append("]");

        return builder.toString();

    }

    /**
     * Android rebuilds instances through this static CREATOR field, which here comes from
     * ParcelCreatorFactory.
     */
    public static final Creator<ContactPerson> CREATOR = new ParcelCreatorFactory(9);

}
