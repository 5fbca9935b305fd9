/*
 * Loads a member's small headshot for a message row, keyed by the user id in mExtra, and stores it
 * in the adapter's head-photo cache. isItemExist lets the caller skip work when a live cached
 * bitmap exists. handleDecode looks up the member, downloads the headshot to the avatar file only
 * when that file is absent or empty, and decodes it. postBackToUI then caches or reuses a bitmap
 * and notifies mCallback.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewFromOtherBase;

import app.account.MemberManager;

import app.chat.Member;

import app.collation.LazyFactory;

import files.FileUtils;

import app.util.AppUtils;

import java.io.File;

public class HeadPhotoDecodeRequest extends DecodeRequest<String, Bitmap> {
    /**
     * Must be set before postBackToUI runs with a non-null adapter, since it is called there
     * without a null check.
     */
    public ChatRoomAdapter.OnBigHeadShotDecodeCompleteListener mCallback;
    /**
     * Cleared after the callback so the finished request no longer holds the row's view holder.
     */
    public ViewFromOtherBase.FromOtherHolder mHolder;

    public HeadPhotoDecodeRequest(Context context, ChatRoomAdapter chatRoomAdapter) {
        super(context, chatRoomAdapter);
    }

    @Override
    public boolean isItemExist() {
        if (this.mAdapter == null) {
            return false;
        }
        Bitmap headPhotoBitmap = this.mAdapter.getHeadPhotoBitmap(this.mExtra);
        // A recycled cached bitmap is reported as absent, so the caller decodes again.
        if (headPhotoBitmap != null && !headPhotoBitmap.isRecycled()) {
            return true;
        }
        return false;
    }

    @Override
    public Bitmap handleDecode() {
        Member member;
        // The member lookup runs only for a non-empty mExtra; a missing member or a headshotNo of
        // 0 gives null without touching the disk or network.
        if (!TextUtils.isEmpty(this.mExtra) && (member = MemberManager.getInstance().getMemberByUserId2(this.mContext, this.mExtra)) != null && member.headshotNo != 0) {
            String avatarFilePath = FileUtils.getAvatarFilePath(this.mContext, this.mExtra);
            if (TextUtils.isEmpty(avatarFilePath)) {
                return null;
            }
            File file = new File(avatarFilePath);
            // Download the headshot only when no usable local copy exists.
            if (!file.exists() || file.length() <= 0) {
                ImageFileUtil.postAndDownloadFile(AppUtils.buildSmallHeadshotUrl(member.domainIp, member.userId), avatarFilePath, null);
            }
            // Checked afresh so the result reflects the file after the possible download; a
            // download that left no content gives null.
            File downloadedFile = new File(avatarFilePath);
            if (downloadedFile.exists() && downloadedFile.length() > 0) {
                Bitmap decodeBitmap = LazyFactory.decodeBitmap(avatarFilePath, null);
                return decodeBitmap;
            }
            return null;
        }
        return null;
    }

    @Override
    public void postBackToUI(@Nullable Bitmap bitmap, String key) {
        if (this.mAdapter == null) {
            return;
        }
        Bitmap headPhotoBitmap = this.mAdapter.getHeadPhotoBitmap(this.mExtra);
        // With no cached bitmap, a live new one is stored. With a live cached one, that instance
        // goes into result for the callback and the new bitmap is not stored. A recycled cached
        // one changes nothing.
        if (headPhotoBitmap == null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                this.mAdapter.putHeadPhotoBitmap(this.mExtra, bitmap);
            }
        } else if (!headPhotoBitmap.isRecycled()) {
            this.result = headPhotoBitmap;
        }
        this.mCallback.onComplete(this.mContext, this.mAdapter, this);
        this.mHolder = null;
    }
}
