/*
 * Carries which kind of new call is being started (add, transfer or conference), with a
 * PhoneCallCallback, and is Parcelable so it can travel in a Bundle or Intent. doNewCall sends the
 * dialed extension and user to the single callback method that matches newCallType. For transfers,
 * the caller chooses between calling the target first and transferring directly. The Parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
package com.ixvinix.talrenor.ui.voip.component;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class NewCall implements Parcelable {

    public static final int TYPE_ADD = 1;
    public static final int TYPE_TRANSFER = 2;
    public static final int TYPE_CONFERENCE = 3;
    public static final Creator<NewCall> CREATOR = new ParcelCreatorFactory(26);
    public final int newCallType;
    public final int calls;
    public final PhoneCallCallback callback;

    public NewCall(int newCallType, int calls, PhoneCallCallback callback) {
        this.newCallType = newCallType;
        this.calls = calls;
        this.callback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shortcut that passes false, so a transfer goes straight to transferCall rather than
     * callFirst.
     */
    public void doNewCall(String extension, String user) {
        doNewCall(extension, user, false);
    }

    public int getCalls() {
        return calls;
    }

    public boolean isTransfer() {
        return 2 == newCallType;
    }

    @NonNull
    @Override
    public String toString() {
        return new StringBuilder("NewCall{newCallType=").append(newCallType).append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newCallType);
        dest.writeInt(calls);
        dest.writeParcelable(callback, flags);
    }

    /**
     * TYPE_TRANSFER goes to callFirst when isTransferCallFirst is true and to transferCall
     * otherwise. TYPE_CONFERENCE goes to inviteConference and TYPE_ADD to addCall. Any other
     * value, such as 0, falls through to makCall. With a null callback nothing happens.
     */
    public void doNewCall(String extension, String user, boolean isTransferCallFirst) {
        if (null == callback) return;

        if (TYPE_TRANSFER == newCallType) {
            if (isTransferCallFirst) {
                callback.callFirst(extension, user);
            } else {
                callback.transferCall(extension, user);
            }
        } else if (TYPE_CONFERENCE == newCallType) {
            callback.inviteConference(extension, user);
        } else if (TYPE_ADD == newCallType) {
            callback.addCall(extension, user);
        } else {
            callback.makCall(extension, user);
        }
    }

    /**
     * Must stay in step with writeToParcel: the int type, then the int calls, then the callback
     * parcelable.
     */
    public NewCall(Parcel in) {
        newCallType = in.readInt();
        calls = in.readInt();
        callback = in.readParcelable(PhoneCallCallback.class.getClassLoader());
    }
}
