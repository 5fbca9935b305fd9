/*
 * Carries the other party of a VoIP call as a Parcelable: a fixed call type and direction, plus
 * identity fields filled from an address-book entry, a chat member, or a name and number. Each
 * source has its own constructor and static factory. Accessors then pick among member,
 * address-book, phone and enterprise-account fields according to the call type and whether a
 * member id is set, for example when building the SIP To address. Phone numbers pass through
 * setPhoneNumber, which strips spaces and splits off the DTMF tail. writeToParcel and the Parcel
 * constructor must list the fields in the same order.
 */
package com.ixvinix.talrenor.ui.voip.component;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.chat.Member;
import app.util.AppUtils;
import app.util.TelecomUtils;

import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject;

public class VoipUser implements Parcelable {

    /**
     * Android rebuilds instances through this static Creator when reading them from a Parcel.
     */
    public static final Creator<VoipUser> CREATOR = new ParcelCreatorFactory(28);
    /**
     * callType and outgoing are final and set only by the constructors; callType drives the
     * is...Type checks, getUserId and getToAddress.
     */
    public final int callType;
    public final boolean outgoing;
    public boolean callByExtension;
    public String enterpriseAccountId;
    public String phoneNumber;
    /**
     * Digits after the separator, filled only by setPhoneNumber or the Parcel constructor.
     */
    public String dtmf;
    public String callId;
    public String memberUserId;
    public String memberUserNickName;
    public String addressBookUserId;
    public String addressBookEmoNo;
    public String addressBookMsisdn;
    public String addressBookDisplayName;
    public String addressBookEmail;
    public String phoneName;
    public String calleeDisplayName;
    public String appearance;

    /**
     * memberUserId is also set from the entry's user id, so isMPlusUser() is true whenever that id
     * is non-empty, and getVoipUserNickName then returns the entry's name. The extension goes into
     * addressBookMsisdn; phoneNumber and dtmf stay null.
     */
    public VoipUser(int callType, AddressBookObject obj, boolean outgoing) {
        this.callType = callType;
        memberUserId = obj.getUserId();
        memberUserNickName = obj.getName();
        addressBookUserId = obj.getUserId();
        addressBookEmoNo = obj.getEmoNo();
        addressBookMsisdn = obj.getExtension();
        addressBookDisplayName = obj.getName();
        addressBookEmail = obj.getEmail();
        this.outgoing = outgoing;
    }

    /**
     * Only the member id and display name are set; address-book and phone fields stay null.
     */
    public VoipUser(int callType, Member member, boolean outgoing) {
        this.callType = callType;
        memberUserId = member.userId;
        memberUserNickName = member.getDisplayName();
        this.outgoing = outgoing;
    }

    /**
     * The number goes through setPhoneNumber, so spaces are removed and the DTMF tail is split
     * off.
     */
    public VoipUser(int callType, String phoneName, String phoneNumber, boolean outgoing) {
        this.callType = callType;
        this.phoneName = phoneName;
        this.outgoing = outgoing;
        setPhoneNumber(phoneNumber);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added to one must go at
     * the same position in the other, or every later value is misread.
     */
    public VoipUser(Parcel in) {
        enterpriseAccountId = in.readString();
        memberUserId = in.readString();
        memberUserNickName = in.readString();
        addressBookUserId = in.readString();
        addressBookEmoNo = in.readString();
        addressBookMsisdn = in.readString();
        addressBookDisplayName = in.readString();
        addressBookEmail = in.readString();
        phoneName = in.readString();
        phoneNumber = in.readString();
        dtmf = in.readString();
        callType = in.readInt();
        callByExtension = in.readInt() == 1;
        calleeDisplayName = in.readString();
        appearance = in.readString();
        callId = in.readString();
        outgoing = in.readInt() == 1;
    }

    /**
     * Returns null for a null entry, so callers must check the result.
     */
    public static VoipUser createByAddressBook(int callType, AddressBookObject obj, boolean outgoing) {
        if (obj == null) {
            return null;
        }
        return new VoipUser(callType, obj, outgoing);
    }

    public static VoipUser createByMember(int callType, Member member, boolean outgoing) {
        if (member == null) {
            return null;
        }
        return new VoipUser(callType, member, outgoing);
    }

    /**
     * No null check here; a null number is passed on to setPhoneNumber.
     */
    public static VoipUser createByNameAndPhone(int callType, String phoneName, String phoneNumber, boolean outgoing) {
        return new VoipUser(callType, phoneName, phoneNumber, outgoing);
    }

    /**
     * An outgoing call to an address-book contact when one is given, else to the member; null
     * when neither is given.
     */
    public static VoipUser create(int callType, Member member, AddressBookObject obj) {
        if (obj != null) {
            return createByAddressBook(callType, obj, true);
        }
        return createByMember(callType, member, true);
    }

    /** An outgoing phone call (type 3) to a phone-book contact. */
    public static VoipUser createByContactPerson(String name, String msisdn) {
        return createByNameAndPhone(VoipConstants.CALL_TYPE_PSTN, name, msisdn, true);
    }

    /** The outside number or extension to dial; digits after the separator are kept as DTMF. */
    public void setPstnNumber(String pstnNumber) {
        setPhoneNumber(pstnNumber);
    }

    public int getCallType() {
        return callType;
    }

    public String getAppearance() {
        return appearance;
    }

    public void setAppearance(String appearance) {
        this.appearance = appearance;
    }

    public String getCalleeDisplayName() {
        // For types 4 and 5 the nickname from AppPreferences2 is returned and the stored field is
        // ignored; other types return whatever setCalleeDisplayName last set, possibly null.
        if(isCloudPbxType()||isFreeSwitchType()){
            return AppPreferences2.getNickname();
        }
        return calleeDisplayName;
    }

    public void setCalleeDisplayName(String calleeDisplayName) {
        this.calleeDisplayName = calleeDisplayName;
    }

    public String getVoipUserNickName(){
        // Falls back to phoneName only when addressBookDisplayName is null; an empty display name
        // is returned as is.
        if(isMPlusUser()){
            return memberUserNickName;
        } else {
            return addressBookDisplayName != null ? addressBookDisplayName : phoneName;
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /* Splits the number into the dialled part and the trailing DTMF digits */
    public void setPhoneNumber(String phoneNumber) {
        // Spaces are removed first, so "123 456" becomes "123456" before splitting; a null number
        // is handed to TelecomUtils unchanged.
        if(phoneNumber!=null)
            phoneNumber = phoneNumber.replace(" ","");
        this.phoneNumber = TelecomUtils.substringBeforeSeparator(phoneNumber);
        dtmf = TelecomUtils.substringAfterSeparator(phoneNumber);
    }

    /**
     * Returns the M+ member id, or the enterprise account id
     * for call type 3 and for users who are not M+ members.
     */
    public String getUserId() {
        // For type 3 this ignores memberUserId even when it is set; the returned
        // enterpriseAccountId is null until setEnterpriseAccountId is called.
        if (callType == 3 || !isMPlusUser()) {
            return enterpriseAccountId;
        } else {
            return memberUserId;
        }
    }

    public boolean isDefaultType() {
        return 1 == callType;
    }

    public boolean isEnterprise() {
        return !TextUtils.isEmpty(memberUserId) && Member.matchesCelebrityPrefix(memberUserId);
    }

    public boolean isFreeSwitchType(){
        return 5 == callType;
    }

    public String getHeadShotUserId() {
        // Prefers the member id; without one it returns the enterprise account id, which may be
        // null.
        if (!TextUtils.isEmpty(memberUserId)) {
            return memberUserId;
        } else {
            return enterpriseAccountId;
        }
    }

    public String getToAddress(String transport) {
        // Types 5 and 4 use the URL-encoded phoneNumber, without its DTMF tail, as the user part;
        // other types use getUserId() unencoded. Example: type 4, number "1001", transport "h"
        // gives "sip:1001@h"; a null user id yields "sip:null@h".
        if (isFreeSwitchType()){
            return "sip:"+AppUtils.urlEncode(phoneNumber)+"@"+transport;
        }
        if (isCloudPbxType()) {
            return "sip:"+AppUtils.urlEncode(phoneNumber)+"@"+transport;
        } else {
            return "sip:"+getUserId()+"@"+transport;
        }
    }

    public boolean isMPlusUser() {
        // Depends only on memberUserId, so setMemberUserId changes the results of getUserId,
        // getVoipUserNickName and getToAddress.
        return !TextUtils.isEmpty(memberUserId);
    }

    public String getDtmf() {
        return dtmf;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getEnterpriseAccountId() {
        return enterpriseAccountId;
    }

    public void setEnterpriseAccountId(String enterpriseAccountId) {
        this.enterpriseAccountId = enterpriseAccountId;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public void setMemberUserId(String memberUserId) {
        this.memberUserId = memberUserId;
    }

    public void setMemberUserNickName(String memberUserNickName) {
        this.memberUserNickName = memberUserNickName;
    }

    public boolean isCallByExtension() {
        return callByExtension;
    }

    public void setCallByExtension(boolean callByExtension) {
        this.callByExtension = callByExtension;
    }

    public boolean isCloudPbxType() {
        return 4 == callType;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public String getAddressBookEmoNo() {
        return addressBookEmoNo;
    }

    public String getAddressBookMsisdn() {
        return addressBookMsisdn;
    }

    public String getAddressBookEmail() {
        return addressBookEmail;
    }

    @Override
    @NonNull
    public String toString() {
        // Lists every field, including the DTMF digits and call id.
        final StringBuilder sb = new StringBuilder("VoipUser{");
        sb.append("callType=").append(callType);
        sb.append(", isOutgoing=").append(outgoing);
        sb.append(", isCallByExtension=").append(callByExtension);
        sb.append(", enterpriseAccountId=").append(enterpriseAccountId);
        sb.append(", phoneNumber=").append(phoneNumber);
        sb.append(", dtmf=").append(dtmf);
        sb.append(", callId=").append(callId);
        sb.append(", memberUserId=").append(memberUserId);
        sb.append(", memberUserNickName=").append(memberUserNickName);
        sb.append(", addressBookUserId=").append(addressBookUserId);
        sb.append(", addressBookEmoNo=").append(addressBookEmoNo);
        sb.append(", addressBookMsisdn=").append(addressBookMsisdn);
        sb.append(", addressBookDisplayName=").append(addressBookDisplayName);
        sb.append(", addressBookEmail=").append(addressBookEmail);
        sb.append(", phoneName=").append(phoneName);
        sb.append(", calleeDisplayName=").append(calleeDisplayName);
        sb.append(", appearance=").append(appearance);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor; booleans are written as 1 or 0 ints, which
        // readInt() == 1 turns back into booleans.
        dest.writeString(enterpriseAccountId);
        dest.writeString(memberUserId);
        dest.writeString(memberUserNickName);
        dest.writeString(addressBookUserId);
        dest.writeString(addressBookEmoNo);
        dest.writeString(addressBookMsisdn);
        dest.writeString(addressBookDisplayName);
        dest.writeString(addressBookEmail);
        dest.writeString(phoneName);
        dest.writeString(phoneNumber);
        dest.writeString(dtmf);
        dest.writeInt(callType);
        dest.writeInt(callByExtension ? 1 : 0);
        dest.writeString(calleeDisplayName);
        dest.writeString(appearance);
        dest.writeString(callId);
        dest.writeInt(outgoing ? 1 : 0);
    }


}
