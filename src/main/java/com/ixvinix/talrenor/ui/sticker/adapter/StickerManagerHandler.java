/*
 * Delivers decoded sticker-set icons to the sticker manager list on the handler's thread. Each
 * what-0 message carries a set id and a bitmap. If the decode thread's cache holds no live bitmap
 * for that id, the new one is cached. It is then either set on the matching row or, when no row
 * shows that set, the whole list is rebound. Otherwise the incoming bitmap is recycled as a
 * duplicate.
 */
package com.ixvinix.talrenor.ui.sticker.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.sticker.component.StickerSetListIconDecodeThread;

import java.lang.ref.WeakReference;

public final class StickerManagerHandler extends Handler {
    public final WeakReference adapterRef;

    public StickerManagerHandler(StickerManagerAdapter adapter) {
        adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public final void handleMessage(Message message) {
        StickerManagerAdapter adapter = (StickerManagerAdapter) adapterRef.get();
        if (adapter != null) {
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
                        StickerManagerAdapter.StickerManagerViewHolder holder = (StickerManagerAdapter.StickerManagerViewHolder) adapter.holders.get(setId);
                        // Unlike the other list handlers, a missing or rebound row triggers a full
                        // rebind, so visible rows can pick up the icon that was just cached.
                        if (holder == null || !holder.stickerId.equals(setId)) {
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        holder.icon.setImageDrawable(new SecureBitmapDrawable(adapter.context.getResources(), icon));
                    } else if (icon != null) {
                        icon.recycle();
                    }
                }
            }
        }
    }
}
