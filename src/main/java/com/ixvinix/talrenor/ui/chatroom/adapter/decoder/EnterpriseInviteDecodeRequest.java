/*
 * Produces an enterprise avatar bitmap for an invite row. It tries three sources in order: the
 * adapter's photo cache keyed by mExtra, then the avatar file stored under mEnterpriseEnsureId,
 * then a download. The download URL is a small-headshot URL built from domain and ensure id, and
 * the image is saved to that same avatar path. An empty mExtra returns null at once, and an empty
 * domain or ensure id leaves only the cache lookup.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;

import files.FileUtils;

import app.util.AppUtils;

import java.io.File;

public class EnterpriseInviteDecodeRequest extends PhotoDecodeRequest {
    /**
     * Both this and mEnterpriseEnsureId must be non-empty for the disk and network steps to run.
     */
    public String mEnterpriseDomain;
    public String mEnterpriseEnsureId;

    public EnterpriseInviteDecodeRequest(Context context, ChatRoomAdapter chatRoomAdapter) {
        super(context, chatRoomAdapter);
    }

    @Override
    public Bitmap handleDecode() {
        if (TextUtils.isEmpty(this.mExtra)) {
            return null;
        }
        Bitmap photoBitmap = this.mAdapter.getPhotoBitmap(this.mExtra);
        // A recycled cached bitmap is treated as missing rather than returned.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            return photoBitmap;
        }
        if (!TextUtils.isEmpty(this.mEnterpriseDomain) && !TextUtils.isEmpty(this.mEnterpriseEnsureId)) {
            String avatarFilePath = FileUtils.getAvatarFilePath(this.mContext, this.mEnterpriseEnsureId);
            File file = new File(avatarFilePath);
            if (file.exists() && file.length() > 0) {
                photoBitmap = BitmapFactory.decodeFile(avatarFilePath);
            }
            // A decode that gave null falls through to the download, which writes to the same
            // avatar path.
            if (photoBitmap != null && file.exists() && file.length() > 0) {
                return photoBitmap;
            }
            String headshotUrl = AppUtils.buildSmallHeadshotUrl(this.mEnterpriseDomain, this.mEnterpriseEnsureId);
            return ImageFileUtil.downloadBitmapPost(headshotUrl, avatarFilePath);
        }
        return null;
    }
}
