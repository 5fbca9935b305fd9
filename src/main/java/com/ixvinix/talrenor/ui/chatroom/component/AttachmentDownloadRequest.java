/*
 * Describes one attachment download: a chat room, a transaction id and an action code. Equality
 * and hashing use only the room id and the txId, so two requests for the same attachment with
 * different actions compare equal.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.text.TextUtils;

import app.chat.ChatRoom;

public class AttachmentDownloadRequest {
    public ChatRoom mChatRoom;
    public String mTxId;
    public int action;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AttachmentDownloadRequest)) {
            return false;
        }
        AttachmentDownloadRequest request = (AttachmentDownloadRequest) o;
        // A request with no room or an empty txId equals nothing, not even itself.
        if (mChatRoom == null
                || request.mChatRoom == null
                || TextUtils.isEmpty(mTxId)
                || TextUtils.isEmpty(request.mTxId)) {
            return false;
        }

        return mChatRoom.id.equals(request.mChatRoom.id) && mTxId.equals(request.mTxId);
    }

    @Override
    public int hashCode() {
        // The hash comes from the room id joined to the txId, matching equals. Incomplete requests
        // fall back to the identity hash.
        if (mChatRoom != null && !TextUtils.isEmpty(mTxId)) {
            return new StringBuilder()
                    .append(mChatRoom.id)
                    .append(mTxId)
                    .toString()
                    .hashCode();
        }
        return super.hashCode();
    }
}
