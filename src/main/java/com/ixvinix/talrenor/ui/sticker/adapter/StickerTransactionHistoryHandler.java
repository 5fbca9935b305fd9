/*
 * Routes decoded sticker-set icons to the transaction history list on the handler's thread. The
 * adapter is held weakly, so messages that arrive after it is gone are ignored. A what-0 message
 * must carry both the set id and the bitmap. Only the first live bitmap per id is kept in the
 * decode thread's cache and shown; later copies are recycled.
 */
package com.ixvinix.talrenor.ui.sticker.adapter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.sticker.component.StickerSetListIconDecodeThread;

import java.lang.ref.WeakReference;

public final class StickerTransactionHistoryHandler extends Handler {
    public final WeakReference adapterRef;

    public StickerTransactionHistoryHandler(StickerTransactionHistoryAdapter adapter) {
        this.adapterRef = new WeakReference<>(adapter);
    }

    @Override
    public final void handleMessage(Message message) {
        StickerTransactionHistoryAdapter adapter = (StickerTransactionHistoryAdapter) adapterRef.get();
        if (adapter != null) {
            StickerTransactionHistoryAdapter.TransactionViewHolder holder;
            StickerSetListIconDecodeThread decodeThread = adapter.iconThread;
            if (message.what == 0) {
                Bundle data = message.getData();
                if (data != null && data.containsKey("sticker_set") && data.containsKey("sticker_icon_bitmap")) {
                    Bitmap icon = data.getParcelable("sticker_icon_bitmap");
                    String setId = data.getString("sticker_set");
                    // A missing decode thread is treated as an empty cache, so the icon is still
                    // shown but not stored.
                    Bitmap old = decodeThread != null ? decodeThread.getBitmap(setId) : null;
                    if (old == null || old.isRecycled()) {
                        if (decodeThread != null) {
                            decodeThread.putBitmap(setId, icon);
                        }
                        holder = (StickerTransactionHistoryAdapter.TransactionViewHolder) adapter.holders.get(setId);
                        // The stored id is compared because the row found under this key may now
                        // display a different set.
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
