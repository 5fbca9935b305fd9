/*
 * Holds the nine string fields of one card payment session, builds the URL-encoded form body from
 * eight of them, and carries them between components either through a Parcel or through Java
 * serialization. Every field is final and set once by the constructor. writeToParcel and CREATOR
 * write and read the fields in the same order as the constructor's parameters, so reordering only
 * one side would swap values between fields.
 */
package com.ixvinix.talrenor.ui.gift.component;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The credit card payment session that the gift server's payment reply gives (its credit_info
 * element): SDMPWebViewFragment POSTs postData to credit_batch_url, and the payment page then
 * redirects to one of the three redirect URLs.
 */
public class CreditCardSDMPSession implements Parcelable, Serializable {

    public final String callerID;
    public final String callerPwd;
    public final String service_ID;
    public final String payerUID;
    public final String batchID;
    public final String credit_batch_url;
    public final String redirectUrl;
    public final String redirectCancelUrl;
    public final String redirectErrUrl;

    public CreditCardSDMPSession(String callerID, String callerPwd, String service_ID, String payerUID,
            String batchID, String credit_batch_url, String redirectUrl, String redirectCancelUrl,
            String redirectErrUrl) {
        this.callerID = callerID;
        this.callerPwd = callerPwd;
        this.service_ID = service_ID;
        this.payerUID = payerUID;
        this.batchID = batchID;
        this.credit_batch_url = credit_batch_url;
        this.redirectUrl = redirectUrl;
        this.redirectCancelUrl = redirectCancelUrl;
        this.redirectErrUrl = redirectErrUrl;
    }

    /**
     * The form body of the POST to credit_batch_url, the fields under the names of credit_info.
     */
    public String getPostData() {
        // Each value goes through encode, so a null field becomes an empty value: a null payerUID
        // gives "payerUID=" with nothing after it. credit_batch_url is not part of the body
        // because it is the address being posted to.
        return "callerID=" + encode(callerID) + "&callerPwd=" + encode(callerPwd)
                + "&service_ID=" + encode(service_ID) + "&payerUID=" + encode(payerUID)
                + "&batchID=" + encode(batchID) + "&redirectUrl=" + encode(redirectUrl)
                + "&redirectCancelUrl=" + encode(redirectCancelUrl)
                + "&redirectErrUrl=" + encode(redirectErrUrl);
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into + and characters such as & and = into %XX escapes, so a
            // value cannot break the key=value&key=value layout.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is only there to
            // handle the checked exception.
            return value;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores no field names, so this write order must match the read order in
        // createFromParcel and the constructor's parameter order.
        dest.writeString(callerID);
        dest.writeString(callerPwd);
        dest.writeString(service_ID);
        dest.writeString(payerUID);
        dest.writeString(batchID);
        dest.writeString(credit_batch_url);
        dest.writeString(redirectUrl);
        dest.writeString(redirectCancelUrl);
        dest.writeString(redirectErrUrl);
    }

    public static final Creator<CreditCardSDMPSession> CREATOR = new Creator<CreditCardSDMPSession>() {
        @Override
        public CreditCardSDMPSession createFromParcel(Parcel in) {
            // Nine reads in sequence fill the constructor parameters in order, mirroring
            // writeToParcel. A null that was written reads back as null, so null fields survive
            // the round trip.
            return new CreditCardSDMPSession(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public CreditCardSDMPSession[] newArray(int size) {
            return new CreditCardSDMPSession[size];
        }
    };
}
