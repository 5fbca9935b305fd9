/*
 * Holds one function entry as eleven final string fields and carries it across Parcel boundaries.
 * writeToParcel writes the fields in a fixed order and the Parcel constructor reads them back in
 * that same order. Adding, removing or moving a field therefore needs both sides changed together.
 * Instances cannot be changed after construction.
 */
package com.ixvinix.talrenor.model.main;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

public class CelebrityFunction  implements Parcelable {

    public final String userId;
    public final String title;
    public final String link;
    public final String orderId;
    public final String iconUrl;
    public final String viewType;
    public final String funcType;
    public final String message;
    public final String screenshotLock;
    public final String bgColor;
    public final String textColor;

    /**
     * In the argument order, iconUrl comes ninth, after screenshotLock, while the parcel stores it
     * fifth, after orderId. Positional callers must follow this signature, not the parcel layout.
     */
    public CelebrityFunction(String userId, String title, String link, String orderId, String viewType, String funcType, String message, String screenshotLock, String iconUrl, String bgColor, String textColor) {
        this.userId = userId;
        this.title = title;
        this.link = link;
        this.orderId = orderId;
        this.viewType = viewType;
        this.funcType = funcType;
        this.message = message;
        this.screenshotLock = screenshotLock;
        this.iconUrl = iconUrl;
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    /**
     * bgColor and textColor are labelled bg_color and text_color here, and null fields print as
     * null.
     */
    @Override
    public final String toString() {
        return "CelebrityFunction{" +
                "userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                ", link='" + link + '\'' +
                ", orderId='" + orderId + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", viewType='" + viewType + '\'' +
                ", funcType='" + funcType + '\'' +
                ", message='" + message + '\'' +
                ", screenshotLock='" + screenshotLock + '\'' +
                ", bg_color='" + bgColor + '\'' +
                ", text_color='" + textColor + '\'' +
                '}';
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Every field uses writeString, which also accepts null, so null values survive the round trip
     * through the Parcel constructor.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.userId);
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.orderId);
        dest.writeString(this.iconUrl);
        dest.writeString(this.viewType);
        dest.writeString(this.funcType);
        dest.writeString(this.message);
        dest.writeString(this.screenshotLock);
        dest.writeString(this.bgColor);
        dest.writeString(this.textColor);

    }

    /**
     * The read order must mirror writeToParcel exactly. All fields are strings, so a swapped pair
     * would not fail and would silently exchange values.
     */
    public CelebrityFunction(Parcel in) {
        this.userId = in.readString();
        this.title = in.readString();
        this.link = in.readString();
        this.orderId = in.readString();
        this.iconUrl = in.readString();
        this.viewType = in.readString();
        this.funcType = in.readString();
        this.message = in.readString();
        this.screenshotLock = in.readString();
        this.bgColor = in.readString();
        this.textColor = in.readString();
    }
    /**
     * Android rebuilds instances through this static CREATOR field, which here comes from
     * ParcelCreatorFactory rather than an inline class.
     */
    public static final Creator<CelebrityFunction> CREATOR = new ParcelCreatorFactory(8);
}
