package com.ixvinix.talrenor.ui.friend.adapter;

import android.widget.TextView;

import com.ixvinix.talrenor.global.component.LogUtil;

import h8.b0_2;
import h8.k;

import l8.c;

import ub.j;

import java.text.SimpleDateFormat;

// Shows each emitted value in the view registered for its key and caches it in the adapter.
public final class ContactUpdateCollector implements j {

    public final ContactListAdapter adapter;

    public ContactUpdateCollector(ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object emit(Object value, c continuation) {
        // The emitted value carries the msisdn in field c and the time text in field d; the casts
        // fail on any other shape.
        k timeUpdate = (k) value;
        String msisdn = (String) timeUpdate.c;
        String timeStr = (String) timeUpdate.d;

        TextView tv = this.adapter.timeViewsByMsisdn.get(msisdn);
        // Views are recycled, so the text is set only when the view's tag still matches this
        // msisdn. This assumes a non-null tag.
        if (tv != null && tv.getTag().equals(msisdn)) {
            SimpleDateFormat logUtil = LogUtil.logDateFormat;
            tv.setText(timeStr);
        }
        // The cache is updated even when no view is shown, so the time is kept for rows that are
        // bound later.
        this.adapter.memberUpdateTimes.put(msisdn, timeStr);
        return b0_2.a;
    }
}
