/*
 * Resolves the member record for the user id in mExtra for a message row. isItemExist reports
 * whether MemberManager's cache already holds it. handleDecode tries that cache first and falls
 * back to getMemberByUserId2. postBackToUI stores nothing itself; it hands the request to
 * mCallback and drops the holder, and does so only when the adapter is non-null.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewFromOtherBase;

import app.account.MemberManager;

import app.chat.Member;

import app.chat.Message2;

public class MemberDecodeRequest extends DecodeRequest<String, Member> {
    /**
     * Must be set before postBackToUI runs with a non-null adapter, since it is called there
     * without a null check.
     */
    public ChatRoomAdapter.OnMemberDecodeCompleteListener mCallback;
    public ViewFromOtherBase.FromOtherHolder mHolder;
    public Message2 msg;

    public MemberDecodeRequest(Context context, ChatRoomAdapter chatRoomAdapter) {
        super(context, chatRoomAdapter);
    }

    @Override
    public boolean isItemExist() {
        if (this.mAdapter == null) {
            return false;
        }
        // A null adapter gives false even when the member is already cached.
        return MemberManager.getInstance().getCachedMember(this.mContext, this.mExtra) != null;
    }

    @Override
    public Member handleDecode() {
        if (TextUtils.isEmpty(this.mExtra)) {
            // An empty user id skips both lookups.
            return null;
        }
        Member cachedMember = MemberManager.getInstance().getCachedMember(this.mContext, this.mExtra);
        if (cachedMember == null) {
            // Only reached on a cache miss; the result may still be null.
            cachedMember = MemberManager.getInstance().getMemberByUserId2(this.mContext, this.mExtra);
        }
        return cachedMember;
    }

    @Override
    public void postBackToUI(@Nullable Member member, String key) {
        if (this.mAdapter != null) {
            // The member argument is not passed on; the callback receives the request itself.
            this.mCallback.onComplete(this.mContext, this.mAdapter, this);
            this.mHolder = null;
        }
    }
}
