/*
 * Carries the outcome of a redeem request for one transfer: a result code, message text, who
 * redeemed, the group, the amount, the receive time and a status. It can be passed between Android
 * components as a Parcelable. Static helpers classify a code and status pair without needing an
 * instance, and isShowRedeemPage applies a similar test to an instance's own fields. The parcel
 * constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import parcel.ParcelCreatorFactory;

public class TransferRedeemResult implements Parcelable {

    public static final Creator<TransferRedeemResult> CREATOR = new ParcelCreatorFactory(19);

    /**
     * Both comparisons put the literal first, so null arguments give false instead of throwing;
     * ("00", "O") is the only pair that returns true.
     */
    public static boolean isRedeemSuccess(String code, String displayStatus) {
        return "00".equals(code) && "O".equals(displayStatus);
    }

    /**
     * Starts false and is set by either of two independent checks: code "00" with status "O", or
     * code "83" with any of "E", "IV", "D" or "O". For example, ("83", "IV") gives true while
     * ("00", "D") gives false, and every pair that isRedeemSuccess accepts is accepted here too.
     */
    public static boolean isRedEnvelopeHasRedeemed(String code, String displayStatus) {
        boolean hasRedeem = false;
        if ("00".equals(code) && "O".equals(displayStatus)) {
            hasRedeem = true;
        }

        if ("83".equals(code)
                && ("E".equals(displayStatus)
                || "IV".equals(displayStatus)
                || "D".equals(displayStatus)
                || "O".equals(displayStatus))) {
            hasRedeem = true;
        }
        return hasRedeem;
    }

    @NonNull
    public final String transferId;

    @NonNull
    public final String code;

    @NonNull
    public final String text;

    @Nullable
    public final String userId;

    @Nullable
    public final String nickname;

    @Nullable
    public final String groupId;

    /**
     * Read and written with readLong and writeLong, so its position in the parcel stays between
     * groupId and receiveTime.
     */
    public final long amount;

    /**
     * Kept as a String, not a Date, and written to the parcel as is.
     */
    @Nullable
    public final String receiveTime;

    @NonNull
    public final String displayStatus;

    public TransferRedeemResult(@NonNull String transferId,
                                @NonNull String code,
                                @NonNull String text,
                                @Nullable String userId,
                                @Nullable String nickname,
                                @Nullable String groupId,
                                long amount,
                                @Nullable String receiveTime,
                                @NonNull String displayStatus) {
        this.transferId = transferId;
        this.code = code;
        this.text = text;
        this.userId = userId;
        this.nickname = nickname;
        this.groupId = groupId;
        this.amount = amount;
        this.receiveTime = receiveTime;
        this.displayStatus = displayStatus;
    }

    /**
     * Reads in the same order that writeToParcel writes; adding or reordering a field on one side
     * but not the other shifts every later value.
     */
    public TransferRedeemResult(Parcel in) {
        transferId = in.readString();
        code = in.readString();
        text = in.readString();
        userId = in.readString();
        nickname = in.readString();
        groupId = in.readString();
        amount = in.readLong();
        receiveTime = in.readString();
        displayStatus = in.readString();
    }

    /**
     * Returns 0 because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getAmount() {
        return amount;
    }

    @NonNull
    public String getCode() {
        return code;
    }

    @NonNull
    public String getDisplayStatus() {
        return displayStatus;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public String getNickname() {
        return nickname;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @NonNull
    public String getTransferId() {
        return transferId;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    /**
     * Accepts only ("00", "O") or ("83", "D"); this is narrower than isRedEnvelopeHasRedeemed,
     * which also accepts "83" with "E", "IV" or "O".
     */
    public boolean isShowRedeemPage() {
        return ("00".equals(code) && "O".equals(this.displayStatus))
                || ("83".equals(code) && "D".equals(this.displayStatus));
    }

    @NonNull
    @Override
    public String toString() {
        return "TransferRedeemResult{" +
                "transferId='" + transferId + '\'' +
                ", code=" + code +
                ", text=" + text +
                ", userId=" + userId +
                ", nickname=" + nickname +
                ", groupId=" + groupId +
                ", amount=" + amount +
                ", receiveTime=" + receiveTime +
                ", displayStatus=" + displayStatus +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transferId);
        dest.writeString(code);
        dest.writeString(text);
        dest.writeString(userId);
        dest.writeString(nickname);
        dest.writeString(groupId);
        dest.writeLong(amount);
        dest.writeString(receiveTime);
        dest.writeString(displayStatus);
    }
}
