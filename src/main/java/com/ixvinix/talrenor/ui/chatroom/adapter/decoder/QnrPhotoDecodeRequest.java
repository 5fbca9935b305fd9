/*
 * Loads the photo bitmap for one chat item. The order is the adapter cache first, then a local
 * jpg, then a download from url into that file. The file lives at the folder for txId, then
 * "/icon/", then mExtra plus ".jpg", so mExtra keys both the cache and the file name. postBackToUI
 * caches the bitmap under mExtra, then invokes mCallback.
 */
package com.ixvinix.talrenor.ui.chatroom.adapter.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;

import app.collation.LazyFactory;

import files.FileUtils;

import java.io.File;

public class QnrPhotoDecodeRequest extends DecodeRequest<String, Bitmap> {
    /**
     * Cleared after the callback in postBackToUI, so no view is kept after reporting back.
     */
    public View mItemView;
    /**
     * Selects the message folder that holds the icon subfolder.
     */
    public String txId;
    /**
     * Source that is downloaded only when the local file is missing or empty.
     */
    public String url;
    public ChatRoomAdapter.OnImageDecodeCompleteListener mCallback;

    public QnrPhotoDecodeRequest(Context context, ChatRoomAdapter adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemExist() {
        if (mAdapter == null) return false;

        Bitmap bitmap = mAdapter.getPhotoBitmap(mExtra);
        // A recycled cached bitmap counts as absent, so a new decode is allowed.
        return (bitmap == null || bitmap.isRecycled()) ?
                false : true;
    }

    @Override
    public Bitmap handleDecode() {
        //check cache again
        Bitmap bitmap = mAdapter.getPhotoBitmap(mExtra);
        // A live bitmap already in the cache skips both the disk and the network.
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }

        String pkey = txId;
        String fkey = mExtra;
        // For example, txId "t1" and mExtra "f9" give the t1 message folder plus "/icon/f9.jpg";
        // an empty mExtra gives no path, and the method returns null.
        String path = TextUtils.isEmpty(fkey) ? null : FileUtils.getMessageFolderPath(mContext, pkey) + "/icon/" + fkey + ".jpg";

        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists() || file.length() == 0) {
                //file not exists then download
                try {
                    ImageFileUtil.downloadFileWithRedirects(url, path);
                    // Re-created so that the exists and length checks below see the file as the
                    // download left it.
                    file = new File(path);
                } catch (Exception e) {
                    // A partial file left by a failed download is deleted so the next attempt does
                    // not decode it.
                    //if exception occur, delete the image
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }

            // Decoding is attempted only for a non-empty file; a download that wrote nothing ends
            // in null.
            if (file.exists() && file.length() > 0) {
                //decode image from file
                bitmap = LazyFactory.decodeScaledFile(
                        320, path);
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            }
        }

        return null;
    }

    @Override
    public void postBackToUI(@Nullable Bitmap bitmap, String extra) {
        if (mAdapter == null) return;

        // Keyed by mExtra rather than the extra argument.
        Bitmap newBitmap = mAdapter.getPhotoBitmap(mExtra);
        if (newBitmap == null) {
            //put cache
            if (bitmap != null && !bitmap.isRecycled()) {
                mAdapter.putPhotoBitmap(mExtra, bitmap);
            }
        } else {
            if (!newBitmap.isRecycled()) {
                // An existing live bitmap becomes result and the new one is not cached; a recycled
                // cached bitmap leaves result unchanged and also blocks caching.
                result = newBitmap;
            }
        }

        mCallback.onComplete(mContext, mAdapter, this);
        mItemView = null;
    }
}
