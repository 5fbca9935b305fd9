/*
 * Produces a group icon bitmap for an invite row. It tries the adapter's photo cache keyed by
 * mExtra, then the group file stored under mGroupId, then a download from mIconUrl saved to that
 * same path. All four inputs (mExtra, adapter, mGroupId, mIconUrl) are checked up front, so any
 * one missing gives null without touching the cache.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;

import files.FileUtils;

import java.io.File;

public class GroupInviteDecodeRequest extends PhotoDecodeRequest {
    public String mGroupId;
    public String mIconUrl;

    public GroupInviteDecodeRequest(Context context, ChatRoomAdapter chatRoomAdapter) {
        super(context, chatRoomAdapter);
    }

    @Override
    public Bitmap handleDecode() {
        if (!TextUtils.isEmpty(this.mExtra) && this.mAdapter != null && !TextUtils.isEmpty(this.mGroupId) && !TextUtils.isEmpty(this.mIconUrl)) {
            Bitmap photoBitmap = this.mAdapter.getPhotoBitmap(this.mExtra);
            // A recycled cached bitmap counts as missing.
            if (photoBitmap != null && !photoBitmap.isRecycled()) {
                return photoBitmap;
            }
            String groupFilePath = FileUtils.getGroupFilePath(this.mContext, this.mGroupId);
            File file = new File(groupFilePath);
            if (file.exists() && file.length() > 0) {
                photoBitmap = BitmapFactory.decodeFile(groupFilePath);
            }
            // The file is checked again with the decoded bitmap, so an unreadable file falls
            // through to the download.
            if (photoBitmap != null && file.exists() && file.length() > 0) {
                return photoBitmap;
            }
            // Whatever downloadBitmapPost returns becomes the result; this method puts nothing in
            // the adapter cache.
            return ImageFileUtil.downloadBitmapPost(this.mIconUrl, groupFilePath);
        }
        return null;
    }
}
