/*
 * Receives decoded headshot bitmaps on the looper of the thread that built it and puts them on
 * schedule list rows. Each message with what 0 carries a bitmap in obj and, under the "userId"
 * key, the adapter position set by ScheduleListAdapter.postBackBitmap. The bitmap is reconciled
 * with the decode thread's cache, then drawn only if the holder stored in holderMap for that
 * position still shows it.
 */
package com.ixvinix.talrenor.ui.schedule.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.schedule.component.ScheduleListHeadShotDecodeThread;

import java.lang.ref.WeakReference;

public final class AdapterHandler extends Handler {
    /**
     * Holds the adapter weakly, so queued messages do not keep it alive; a message that arrives
     * after the adapter is collected is dropped.
     */
    public final WeakReference adapterRef;

    public AdapterHandler(final ScheduleListAdapter adapter) {
        this.adapterRef = new WeakReference< ScheduleListAdapter >(adapter);
    }

    public final void handleMessage(final Message message) {
        final ScheduleListAdapter adapter = (ScheduleListAdapter) this.adapterRef.get();
        if (adapter != null) {
            final ScheduleListHeadShotDecodeThread reference = adapter.headShotThread;
            if (message.what == 0) {
                final int    position = message.getData().getInt("userId", -1);
                final Bitmap bitmap   = (Bitmap) message.obj;
                Bitmap insertBitmap;
                // A null bitmap or a missing position (-1 by default) ends handling without
                // touching the cache or the row.
                if (bitmap != null && position >= 0) {
                    insertBitmap = reference.getBitmap(position);
                    // A live cached bitmap wins and the new one, now a duplicate, is recycled;
                    // otherwise the new one replaces the empty or recycled entry and is shown.
                    if (insertBitmap == null || insertBitmap.isRecycled()) {
                        insertBitmap = bitmap;
                        reference.putBitmap(position, bitmap);
                    } else {
                        bitmap.recycle();
                    }
                    final ScheduleListAdapter.ViewHolder holder =  ( ScheduleListAdapter.ViewHolder) adapter.holderMap.get(position);
                    // A holder reused for another row would show the wrong face, so the image is
                    // set only when its current position equals the message's position.
                    if (null != holder && position == holder.getAbsoluteAdapterPosition()) {
                        holder.icon.setImageDrawable(new SecureBitmapDrawable(adapter.resources, insertBitmap));
                        return;
                    }
                    return;
                }
                return;
            }

        }
    }
}
