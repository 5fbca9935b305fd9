package com.ixvinix.talrenor.ui.broadcast.component;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.Member;

import java.util.List;

/**
 * Carries one selected member between components as a Parcelable: user id, nickname, department,
 * and optional status, headshot URL and string list. writeToParcel writes the six fields in a
 * fixed order. Parcel reads are positional, so CREATOR must read them back in that same order, and
 * adding or reordering fields means changing both sides. collectRecipients casts each selected
 * entry to this type and uses only userId.
 */
public class MemberInfoParcelable implements Parcelable {

    public String userId;
    public String nickName;
    public String department;
    public @Nullable
    String status;
    public @Nullable
    String headshotUrl;
    public @Nullable
    List<String> eimList;

    public static final Creator<MemberInfoParcelable> CREATOR = new ParcelCreatorFactory(14);

    public MemberInfoParcelable() {

    }

    /**
     * Copies only the member's id and display name. Department and the optional fields stay null.
     */
    public MemberInfoParcelable(Member member) {
        this.userId = member.userId;
        this.nickName = member.getDisplayName();
    }

    public MemberInfoParcelable(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    public MemberInfoParcelable(String userId, String nickName, String department) {
        this.userId = userId;
        this.nickName = nickName;
        this.department = department;
    }

    public MemberInfoParcelable(String userId, String nickName, String department,@Nullable String status, @Nullable String headshotUrl, @Nullable List<String> eimList) {
        this.userId = userId;
        this.nickName = nickName;
        this.department = department;
        this.status = status;
        this.headshotUrl = headshotUrl;
        this.eimList = eimList;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        // eimList is left out of this text form.
        return "MemberInfoParcelable{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", department='" + department + '\'' +
                ", status='" + status + '\'' +
                ", headshotUrl='" + headshotUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
        dest.writeString(department);
        dest.writeString(status);
        dest.writeString(headshotUrl);
        // A null eimList is written as a null marker rather than an empty list.
        dest.writeStringList(eimList);
    }


}
