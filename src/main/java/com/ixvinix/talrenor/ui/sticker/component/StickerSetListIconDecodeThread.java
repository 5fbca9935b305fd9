/*
 * Loads list icons for sticker sets on a queue worker thread and posts each bitmap to a handler.
 * Queued items are adapter positions: handleItem looks up the set at that position, checks the
 * in-memory cache keyed by set name, then decodes the icon from the download directory or
 * downloads it. The result goes out as a message with the what code, carrying the bitmap and set
 * name in a Bundle under the two key constants. A cache hit holding a live bitmap sends no
 * message. Every access to the cache goes through a block synchronized on the cache object.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ixvinix.talrenor.global.component.BitmapLruCache;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.sticker.adapter.RecyclerViewBaseAdapter;

import files.FileUtils;

import worker.QueueWorkerThread;

import sticker.StickerSet;

public class StickerSetListIconDecodeThread extends QueueWorkerThread {
    public final Context context;
    public final RecyclerViewBaseAdapter adapter;
    public static final String BUNDLE_KEY_STICKER_ICON = "sticker_icon_bitmap";
    public static final String BUNDLE_KEY_STICKER_SET = "sticker_set";
    public final Handler handler;
    /**
     * Message code stamped on every result sent to the handler.
     */
    public final int what;
    /**
     * Holds the set being handled; it is overwritten for each queued position.
     */
    public @Nullable
    StickerSet currentItem;
    /**
     * The cache size scales with display density: at density 2.0 the first argument is 512 * 1024
     * * 2 = 1048576.
     */
    public final BitmapLruCache bitmapCache = new BitmapLruCache((int)(512 * 1024 * AppPreferences2.getDisplayDensity()), 14);

    public StickerSetListIconDecodeThread(Context context, RecyclerViewBaseAdapter adapter, Handler handler, int what) {
        super("sticker_icon_decoder", 0);
        this.context = context;
        this.adapter = adapter;
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void handleItem(Object data) {
        // Queued items must be boxed Integer positions; any other type throws ClassCastException
        // here.
        handleItem(((Integer) data));
    }

    public Bitmap getBitmap(String key) {
        synchronized (bitmapCache) {
            return (Bitmap) bitmapCache.get(key);
        }
    }

    public void putBitmap(String key, Bitmap bitmap) {
        synchronized (bitmapCache) {
            bitmapCache.put(key, bitmap);
        }
    }

    /**
     * Pending tasks are cleared before the cache is emptied, so no queued position is left waiting
     * on a cache that has just been cleared.
     */
    public void release() {
        clearTask();
        synchronized (bitmapCache) {
            bitmapCache.evictAll();
        }
    }


    public void handleItem(Integer position) {
        // A null item at the position ends handling without a message.
        currentItem = (StickerSet) adapter.getItem(position);
        if (currentItem == null)
            return;
        Bitmap bitmap = getBitmap(currentItem.set);
        // A recycled bitmap cannot be drawn, so it is treated the same as a cache miss.
        if (bitmap == null || bitmap.isRecycled()) {
            String stickerIconURL = currentItem.listIcon;
            if (TextUtils.isEmpty(stickerIconURL)) {
                return;
            }
            // The slash is kept in the file name: ".../icons/x.png" gives "/x.png", appended to
            // the download directory; with no slash, idx becomes 0 and the whole URL is used.
            int idx = stickerIconURL.lastIndexOf("/");
            idx = idx == -1 ? 0 : idx;
            String filePath = stickerIconURL.substring(idx);
            String
                    targetFolder = FileUtils.getDownloadDirPath(context),
                    path = targetFolder + filePath;
            if (!TextUtils.isEmpty(path) && ImageFileUtil.fileExists(path)) {
                bitmap = BitmapFactory.decodeFile(path);
            }
            // When the local file is absent or fails to decode, the icon is fetched from its URL
            // with the local path passed along.
            if (bitmap == null) {
                bitmap = ImageFileUtil.downloadBitmapPost(stickerIconURL, path);
            }

            // A bitmap that neither the file nor the download yields ends handling silently, so
            // the list keeps its current icon.
            if (bitmap == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLE_KEY_STICKER_ICON, bitmap);
            bundle.putString(BUNDLE_KEY_STICKER_SET, currentItem.set);
            // The message goes to the handler's own thread, which can read the bitmap and set name
            // back from the Bundle.
            Message message = Message.obtain(handler, what);
            message.setData(bundle);
            message.sendToTarget();
        }
    }
}
