/*
 * Bundles three optional strings and one boolean flag so they can travel between Android
 * components as a Parcelable, with plain getters and a toString that shows every field.
 */
package com.ixvinix.talrenor.ui.soltarel.component;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import parcel.ParcelCreatorFactory;

public class VerifyParameters implements Parcelable {
    public static final Creator<VerifyParameters> CREATOR = new ParcelCreatorFactory(20);

    @Nullable
    public final String authorization;

    @Nullable
    public final String data;

    @Nullable
    public final String url;

    /**
     * Parcelled as an int: writeToParcel writes 1 for true and 0 for false, and the parcel
     * constructor turns only 1 back into true.
     */
    public final boolean checkPayTwnch;

    public VerifyParameters(@Nullable String authorization,
                            @Nullable String data,
                            @Nullable String url,
                            final boolean checkPayTwnch) {
        this.authorization = authorization;
        this.data = data;
        this.url = url;
        this.checkPayTwnch = checkPayTwnch;
    }

    /**
     * The reads follow writeToParcel's order exactly; changing one side alone would assign every
     * later value to the wrong field.
     */
    public VerifyParameters(Parcel in) {
        authorization = in.readString();
        data = in.readString();
        url = in.readString();
        checkPayTwnch = in.readInt() == 1;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getAuthorization() {
        return authorization;
    }

    @Nullable
    public String getData() {
        return data;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public boolean isCheckPayTwnch() {
        return checkPayTwnch;
    }

    @NonNull
    @Override
    public String toString() {
        return "VerifyParameters{" +
                "authorization='" + authorization + '\'' +
                ", data='" + data + '\'' +
                ", url='" + url + '\'' +
                ", isCheckPayTwnch=" + checkPayTwnch +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorization);
        dest.writeString(data);
        dest.writeString(url);
        dest.writeInt(checkPayTwnch ? 1 : 0);
    }
}
