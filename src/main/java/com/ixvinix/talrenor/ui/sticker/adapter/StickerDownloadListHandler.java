/*
 * Receives decoded sticker-set icons on the handler's thread and shows them in the download list.
 * A message with what 0 carries a set id and a bitmap in its Bundle. The first live bitmap for an
 * id is stored in the decode thread's cache and set on the row bound to that id. A bitmap that
 * arrives while a live one is already cached is recycled. Messages that arrive after the weakly
 * held adapter has been collected are dropped.
 */
package com.ixvinix.talrenor.ui.sticker.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.sticker.component.StickerSetListIconDecodeThread;

import java.lang.ref.WeakReference;

public final class StickerDownloadListHandler extends Handler {
    public final WeakReference adapterRef;

    public StickerDownloadListHandler(StickerDownloadListAdapter adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public final void handleMessage(Message message) {
        StickerDownloadListAdapter adapter = (StickerDownloadListAdapter) adapterRef.get();
        if (adapter != null) {
            StickerDownloadListAdapter.DownloadListViewHolder holder;
            StickerSetListIconDecodeThread decodeThread = adapter.iconThread;
            if (message.what == 0) {
                Bundle data = message.getData();
                if (data != null && data.containsKey("sticker_set") && data.containsKey("sticker_icon_bitmap")) {
                    Bitmap icon = data.getParcelable("sticker_icon_bitmap");
                    String setId = data.getString("sticker_set");
                    Bitmap old = decodeThread.getBitmap(setId);
                    if (old == null || old.isRecycled()) {
                        if (decodeThread != null) {
                            decodeThread.putBitmap(setId, icon);
                        }
                        holder = (StickerDownloadListAdapter.DownloadListViewHolder) adapter.holders.get(setId);
                        // Holders are looked up by set id, but that row may since have been
                        // rebound to another set; the id check keeps the icon off the wrong row,
                        // and without a match the icon stays only in the cache.
                        if (holder != null && holder.stickerId.equals(setId)) {
                            holder.icon.setImageDrawable(new SecureBitmapDrawable(adapter.context.getResources(), icon));
                            return;
                        }
                        return;
                    } else if (icon != null) {
                        icon.recycle();
                    }
                }
            }
        }
    }
}
