/*
 * Parcelable value for one message search hit, holding ids, send time, the query and a highlighted
 * snippet. The constructor cuts a window of the message text around the first match of the query
 * and has ViewUtils highlight the query in the given color. Equality and hashCode use msgId alone.
 * The parcel carries msgId, fromUserId, sendTime and queryWords in that order. displayMessage is
 * not parceled, so it is null on an instance rebuilt from a parcel.
 */
package com.ixvinix.talrenor.ui.chatlist.component;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import files.FileUtils;

import ui.ViewUtils;

import java.util.Objects;

public class MessageSearchResult implements Parcelable {
    public final String msgId;
    public final String fromUserId;
    public final String sendTime;
    public final String queryWords;
    /**
     * Null when the content is empty, when the query isn't found, or after unparceling.
     */
    public CharSequence displayMessage;

    public MessageSearchResult(String msgId, String fromUserId, String messageContent, String sendTime, String queryWords, int textColor) {
        this.msgId = msgId;
        this.fromUserId = fromUserId;
        this.sendTime = sendTime;
        this.queryWords = queryWords;
        if (!TextUtils.isEmpty(messageContent)) {
            // A negative position means no match, which leaves displayMessage null.
            int startPos = FileUtils.indexOf(messageContent, queryWords);
            if (startPos >= 0) {
                // Show up to 10 characters around the match
                int endPos = startPos + queryWords.length();
                // Example: in 50 characters with a 3-character query at 15, endPos is 18, start is
                // 5 and end is 28. The snippet is characters 5 to 27, with "..." added because 28
                // is not 50.
                int start = (startPos > 10) ? (startPos-10) : 0;
                int end = Math.min(endPos + 10, messageContent.length());
                String snippet = messageContent.substring(start, end);
                // The ellipsis marks only text cut after the match; text dropped before it gets no
                // marker.
                if (end != messageContent.length()) {
                    snippet = (snippet + "...");
                }
                displayMessage = ViewUtils.highlight(snippet, textColor, queryWords);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches only another instance of the exact same class, comparing msgId alone, which must
        // be non-null on this instance.
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MessageSearchResult that = (MessageSearchResult) obj;
        return msgId.equals(that.msgId);
    }

    public CharSequence getDisplayMessage() {
        return displayMessage;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getQueryWords() {
        return queryWords;
    }

    public String getSendTime() {
        return sendTime;
    }

    @Override
    public int hashCode() {
        // Hashes msgId alone, matching equals, so results with the same id collapse in sets and
        // maps.
        return Objects.hash(msgId);
    }

    @NonNull
    @Override
    public String toString() {
        return "MessageSearchResult [msgId=" + msgId +
                ", fromUserId=" + fromUserId +
                ", sendTime=" + sendTime +
                ", displayText=" + displayMessage +
                ", queryWords=" + queryWords +
                "]";
    }

    /**
     * Unparceling goes through the factory's creator, which is built from the argument 22.
     */
    public static final Creator<MessageSearchResult> CREATOR = new ParcelCreatorFactory(22);

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here must match the read order in the Parcel constructor, or fields land
        // in the wrong slots.
        out.writeString(msgId);
        out.writeString(fromUserId);
        out.writeString(sendTime);
        out.writeString(queryWords);
    }

    /**
     * Reads the four strings back in the order writeToParcel wrote them.
     */
    public MessageSearchResult(Parcel in) {
        msgId = in.readString();
        fromUserId = in.readString();
        sendTime = in.readString();
        queryWords = in.readString();
    }
}
