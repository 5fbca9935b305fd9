/*
 * Loads the location image for a message row keyed by mExtra. It checks the adapter's photo cache,
 * then decodes the file at the location path that FileUtils gives for the adapter's context. There
 * is no download step, so a missing or empty file yields null.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;

import app.collation.LazyFactory;

import files.FileUtils;

import java.io.File;

public class LocationDecodeRequest extends PhotoDecodeRequest {
    public LocationDecodeRequest(Context context, ChatRoomAdapter chatRoomAdapter) {
        super(context, chatRoomAdapter);
    }

    @Override
    public Bitmap handleDecode() {
        if (!TextUtils.isEmpty(this.mExtra) && this.mAdapter != null) {
            Bitmap photoBitmap = this.mAdapter.getPhotoBitmap(this.mExtra);
            // A recycled cached bitmap counts as missing.
            if (photoBitmap != null && !photoBitmap.isRecycled()) {
                return photoBitmap;
            }
            // The path comes from the adapter's own context rather than mContext.
            String locationFilePath = FileUtils.getLocationFilePath(this.mAdapter.getContext(), this.mExtra);
            // An empty path ends the request before any file check.
            if (TextUtils.isEmpty(locationFilePath)) {
                return null;
            }
            File file = new File(locationFilePath);
            if (file.exists() && file.length() > 0) {
                Bitmap decodeBitmap = LazyFactory.decodeBitmap(locationFilePath, null);
                return decodeBitmap;
            }
            return null;
        }
        return null;
    }
}
