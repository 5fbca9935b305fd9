/*
 * Click handler for one schedule row, bound to that row's group of messages. With type 0 the group
 * goes to the fragment held by the adapter, which must implement
 * ScheduleListAdapter.OnItemClickListener; any other type passes it to the adapter's
 * ScheduleItemDeleter.
 */
package com.ixvinix.talrenor.ui.schedule.adapter;

import android.view.View;

import app.chat.ScheduleMessage;

import java.util.List;

public final class ScheduleItemClickListener implements View.OnClickListener {
    // 0 opens the item through the fragment, any other value deletes it
    public final int               type;
    public final ScheduleListAdapter   adapter;
    public final List<ScheduleMessage> items;

    public ScheduleItemClickListener(final ScheduleListAdapter adapter, final List<ScheduleMessage> items, int type) {
        this.type = type;
        this.adapter = adapter;
        this.items = items;
    }


    public final void onClick(View v) {
        switch (this.type) {
            case 0: {
                // If the fragment has been collected the click does nothing.
                final ScheduleListAdapter.OnItemClickListener listener = (ScheduleListAdapter.OnItemClickListener) adapter.fragmentRef.get();
                if (listener != null) {
                    listener.onItemClick(this.items);
                }
            }
            return;
            default: {
                // The adapter creates this deleter with itself, so this field is never null.
                final ScheduleListAdapter.OnItemClickListener listener = adapter.itemClickListener;
                listener.onItemClick(items);
            }
            return;
        }
    }
}
