/*
 * Holds the PBX routing fields of a call (domain, call type, number, domain address, prefix,
 * euser, euid) and renders them in two text forms. A Builder normalizes the raw inputs first: an
 * empty prefix becomes "none", an empty FROM_HEADER number becomes "ANONYMOUS", a number
 * containing '#' is URL-encoded, and numeric call types become direction strings. getPbxText
 * yields key,value pairs joined by '@', while toString yields key=value pairs joined by ';' and
 * wrapped in '#'. Both return an empty string when no call type was set. The object is Parcelable,
 * with write and read order kept in step.
 */
package com.ixvinix.talrenor.ui.voip.component;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util.AppUtils;

public class PbxInfo implements Parcelable {

    /**
     * Source tag for the info; of its values, only FROM_HEADER changes behavior, in
     * setPbxCallNumber's empty-number case.
     */
    public enum INFO {
        FROM_HEADER,
        TO_HEADER,
        UNDEFINED,
    }

    public static class Builder {
        public final INFO info;
        public String domain;
        public String callType;
        public String callNumber;
        public String prefix;
        public String euser;
        public String euid;
        public String domainAddress;

        /**
         * prefix defaults to "none", so a Builder that never calls setPbxPrefix still renders a
         * value; the other String fields stay null and are appended as "null" in both text forms.
         */
        public Builder(INFO info) {
            this.prefix = VoipConstants.PBX_PARAMETER_NONE;
            this.info = info;
        }

        public PbxInfo build() {
            return new PbxInfo(this);
        }

        /**
         * Example: "" with FROM_HEADER gives "ANONYMOUS", "1234#5" is passed through
         * AppUtils.urlEncode because it holds '#', and "1234" is stored unchanged. Keeping a raw
         * '#' out of the number matters because toString wraps its whole output in '#'.
         */
        public Builder setPbxCallNumber(String callNumber) {
            if (TextUtils.isEmpty(callNumber) && INFO.FROM_HEADER == info) {
                this.callNumber = VoipConstants.TEXT_ANONYMOUS;
            } else {
                if (callNumber.contains("#")) {
                    this.callNumber = AppUtils.urlEncode(callNumber);
                } else {
                    this.callNumber = callNumber;
                }
            }
            return this;
        }

        /**
         * CALL_TYPE_PBX becomes "Mobile-TO-PBX" and CALL_TYPE_PSTN becomes "Mobile-TO-PSTN".
         * Anything else, such as CALL_TYPE_DEFAULT, becomes the empty string, which makes both
         * getPbxText and toString return "".
         */
        public Builder setPbxCallType(int callType) {
            if (VoipConstants.CALL_TYPE_PBX == callType) {
                this.callType = VoipConstants.PBX_CALL_TYPE_M2PBX;
            } else {
                if (VoipConstants.CALL_TYPE_PSTN == callType) {
                    this.callType = VoipConstants.PBX_CALL_TYPE_M2PSTN;
                } else {
                    this.callType = "";
                }
            }
            return this;
        }

        public Builder setPbxDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setPbxDomainAddress(String domainAddress) {
            this.domainAddress = domainAddress;
            return this;
        }

        public Builder setPbxEUId(String euid) {
            this.euid = euid;
            return this;
        }

        public Builder setPbxEUser(String euser) {
            this.euser = euser;
            return this;
        }

        /**
         * Empty or null input resets the prefix to "none" rather than storing an empty value.
         */
        public Builder setPbxPrefix(String prefix) {
            if (TextUtils.isEmpty(prefix)) {
                this.prefix = VoipConstants.PBX_PARAMETER_NONE;
            } else {
                this.prefix = prefix;
            }
            return this;
        }
    }

    public static final Creator<PbxInfo> CREATOR = new ParcelCreatorFactory(27);
    public final INFO info;
    public final String domain;
    public final String domainAddress;
    public final String prefix;
    public final String callType;
    public final String callNumber;
    public final String euser;
    public final String euid;

    public PbxInfo(Builder builder) {
        info = builder.info;
        domain = builder.domain;
        callType = builder.callType;
        callNumber = builder.callNumber;
        euser = builder.euser;
        euid = builder.euid;
        domainAddress = builder.domainAddress;
        prefix = builder.prefix;
    }

    /**
     * Maps a direction string back to a numeric type. Null gives 1, the value of
     * CALL_TYPE_DEFAULT. Either PBX direction string, in any letter case, gives CALL_TYPE_PBX.
     * Every other string, including "PSTN-TO-Mobile" or an unknown value, gives CALL_TYPE_PSTN.
     */
    public static int getCallType(String callTypeString) {
        if (null == callTypeString) {
            return 1;
        } else {
            if (callTypeString.equalsIgnoreCase(VoipConstants.PBX_CALL_TYPE_M2PBX) || callTypeString.equalsIgnoreCase(VoipConstants.PBX_CALL_TYPE_PBX2M)) {
                return VoipConstants.CALL_TYPE_PBX;
            } else {
                return VoipConstants.CALL_TYPE_PSTN;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPbxCallNumber() {
        return this.callNumber;
    }

    /**
     * Example: with domain "d", type "Mobile-TO-PBX" and number "100", the output starts
     * "pbx-domain,d@pbx-call-type,Mobile-TO-PBX@pbx-call-number,100@". It then runs through domain
     * address, prefix and euser, and ends with the euid pair, with no trailing '@'. An empty or
     * null callType returns "".
     */
    public String getPbxText() {
        String type = this.callType;
        StringBuilder sb = new StringBuilder();
        try {
            sb.setLength(0);

            if (!TextUtils.isEmpty(type)) {
                sb.append(VoipConstants.PBX_INFO_PBX_DOMAIN);
                sb.append(",");
                sb.append(this.domain);
                sb.append("@");

                sb.append(VoipConstants.PBX_INFO_PBX_CALL_TYPE);
                sb.append(",");
                sb.append(this.callType);
                sb.append("@");

                sb.append(VoipConstants.PBX_INFO_PBX_CALL_NUMBER);
                sb.append(",");
                sb.append(this.callNumber);
                sb.append("@");

                sb.append(VoipConstants.PBX_INFO_PBX_DOMAIN_ADDRESS);
                sb.append(",");
                sb.append(this.domainAddress);
                sb.append("@");

                sb.append(VoipConstants.PBX_INFO_PBX_CALL_PREFIX);
                sb.append(",");
                sb.append(this.prefix);
                sb.append("@");

                sb.append(VoipConstants.PBX_INFO_PBX_EUSER);
                sb.append(",");
                sb.append(this.euser);
                sb.append("@");

                sb.append(VoipConstants.PBX_INFO_PBX_EUID);
                sb.append(",");
                sb.append(this.euid);

                return sb.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    @NonNull
    @Override
    public String toString() {
        // Same field order as getPbxText, but shaped as
        // "#pbx-domain=d;pbx-call-type=...;...;pbx-euid=e#". Any exception while appending is
        // swallowed and "" is returned.
        String type = this.callType;
        StringBuilder sb = new StringBuilder();
        try {
            sb.setLength(0);

            if (!TextUtils.isEmpty(type)) {
                sb.append("#");

                sb.append(VoipConstants.PBX_INFO_PBX_DOMAIN);
                sb.append("=");
                sb.append(this.domain);
                sb.append(VoipConstants.TEXT_SEMICOLON);

                sb.append(VoipConstants.PBX_INFO_PBX_CALL_TYPE);
                sb.append("=");
                sb.append(this.callType);
                sb.append(VoipConstants.TEXT_SEMICOLON);

                sb.append(VoipConstants.PBX_INFO_PBX_CALL_NUMBER);
                sb.append("=");
                sb.append(this.callNumber);
                sb.append(VoipConstants.TEXT_SEMICOLON);

                sb.append(VoipConstants.PBX_INFO_PBX_DOMAIN_ADDRESS);
                sb.append("=");
                sb.append(this.domainAddress);
                sb.append(VoipConstants.TEXT_SEMICOLON);

                sb.append(VoipConstants.PBX_INFO_PBX_CALL_PREFIX);
                sb.append("=");
                sb.append(this.prefix);
                sb.append(VoipConstants.TEXT_SEMICOLON);

                sb.append(VoipConstants.PBX_INFO_PBX_EUSER);
                sb.append("=");
                sb.append(this.euser);
                sb.append(VoipConstants.TEXT_SEMICOLON);

                sb.append(VoipConstants.PBX_INFO_PBX_EUID);
                sb.append("=");
                sb.append(this.euid);
                sb.append("#");

                return sb.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts a null info as well as an enum value; the Parcel constructor must
        // read in exactly this order.
        dest.writeValue(info);
        dest.writeString(this.domain);
        dest.writeString(this.callType);
        dest.writeString(this.callNumber);
        dest.writeString(this.euser);
        dest.writeString(this.euid);
        dest.writeString(this.domainAddress);
        dest.writeString(this.prefix);
    }

    /**
     * Reads mirror writeToParcel's order; reordering either side would shift every string into the
     * wrong field.
     */
    public PbxInfo(Parcel in) {
        info = (INFO) in.readValue(INFO.class.getClassLoader());
        domain = in.readString();
        callType = in.readString();
        callNumber = in.readString();
        euser = in.readString();
        euid = in.readString();
        domainAddress = in.readString();
        prefix = in.readString();
    }
}
