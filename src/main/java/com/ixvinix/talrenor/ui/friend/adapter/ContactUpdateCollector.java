package com.ixvinix.talrenor.ui.friend.adapter;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.Pair;

// Shows each emitted value in the view registered for its key and caches it in the adapter.
public final class ContactUpdateCollector implements FlowCollector {

    public final ContactListAdapter adapter;

    public ContactUpdateCollector(ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The emitted value carries the msisdn first and the time text second; the casts
        // fail on any other shape.
        Pair timeUpdate = (Pair) value;
        String msisdn = (String) timeUpdate.getFirst();
        String timeStr = (String) timeUpdate.getSecond();

        TextView tv = this.adapter.timeViewsByMsisdn.get(msisdn);
        // Views are recycled, so the text is set only when the view's tag still matches this
        // msisdn. This assumes a non-null tag.
        if (tv != null && tv.getTag().equals(msisdn)) {
            tv.setText(timeStr);
        }
        // The cache is updated even when no view is shown, so the time is kept for rows that are
        // bound later.
        this.adapter.memberUpdateTimes.put(msisdn, timeStr);
        return Unit.INSTANCE;
    }
}
