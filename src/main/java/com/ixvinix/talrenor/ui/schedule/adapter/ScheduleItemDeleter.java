/*
 * Deletes a schedule group by passing the txId of its first message to the list fragment's
 * deleteSchedule; an empty list or a collected fragment makes the call do nothing.
 */
package com.ixvinix.talrenor.ui.schedule.adapter;

import com.ixvinix.talrenor.ui.schedule.fragment.ScheduleListFragment;

import app.chat.ScheduleMessage;

import java.util.List;

public final class ScheduleItemDeleter implements ScheduleListAdapter.OnItemClickListener {

    public final ScheduleListAdapter adapter;

    public ScheduleItemDeleter(ScheduleListAdapter scheduleListAdapter) {
        this.adapter = scheduleListAdapter;
    }

    public final void onItemClick(final List< ScheduleMessage> messages) {

        if (0 < messages.size()) {
            // Only the first message's txId is used, even when the group holds several messages.
            final String item = messages.get(0).txId;
            final ScheduleListFragment fragment = adapter.fragmentRef.get();
            if (null != fragment) {
                fragment.deleteSchedule(item);
            }
        }
    }
}
