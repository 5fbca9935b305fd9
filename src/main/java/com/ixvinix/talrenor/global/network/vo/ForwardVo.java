/*
 * Carries one forwarded message's fields across a Parcel. The public constructor fills them from
 * the message, and writeToParcel writes them in a fixed order. CREATOR rebuilds an instance
 * through the Parcel constructor, which reads the fields back in that same order. Booleans travel
 * as ints, 1 for true and 0 for false. Every field is final, so an instance never changes once
 * built.
 */
package com.ixvinix.talrenor.global.network.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message to forward, copied from the message and its attachment so that a list of them can go
 * in a Bundle to ForwardMessageChooserFragment.
 */
public class ForwardVo implements Parcelable {
    public final String messageId;
    public final String type;
    public final String fileName;
    public final String contentType;
    public final int attachLength;
    public final String fileUrl;
    public final String iconUrl;
    public final String text;
    public final boolean isSecurity;
    public final boolean isRecall;

    public ForwardVo(String messageId, String type, String fileName, String contentType, int attachLength,
                     String fileUrl, String iconUrl, String text, boolean isSecurity, boolean isRecall) {
        this.messageId = messageId;
        this.type = type;
        this.fileName = fileName;
        this.contentType = contentType;
        this.attachLength = attachLength;
        this.fileUrl = fileUrl;
        this.iconUrl = iconUrl;
        this.text = text;
        this.isSecurity = isSecurity;
        this.isRecall = isRecall;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other shifts every later value into the wrong field.
     */
    protected ForwardVo(Parcel in) {
        messageId = in.readString();
        type = in.readString();
        fileName = in.readString();
        contentType = in.readString();
        attachLength = in.readInt();
        fileUrl = in.readString();
        iconUrl = in.readString();
        text = in.readString();
        // Any nonzero int reads as true, matching the 1 or 0 that writeToParcel writes.
        isSecurity = in.readInt() != 0;
        isRecall = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(messageId);
        out.writeString(type);
        out.writeString(fileName);
        out.writeString(contentType);
        out.writeInt(attachLength);
        out.writeString(fileUrl);
        out.writeString(iconUrl);
        out.writeString(text);
        out.writeInt(isSecurity ? 1 : 0);
        out.writeInt(isRecall ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled data holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs a public static field with exactly this name; unparcelling looks it up to
     * rebuild instances.
     */
    public static final Creator<ForwardVo> CREATOR = new Creator<ForwardVo>() {
        @Override
        public ForwardVo createFromParcel(Parcel in) {
            return new ForwardVo(in);
        }

        @Override
        public ForwardVo[] newArray(int size) {
            // Returns an array of nulls of the requested size, for reading an array of ForwardVo
            // from a Parcel.
            return new ForwardVo[size];
        }
    };
}
