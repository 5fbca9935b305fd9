/*
 * Click handler for one conference member row that hands that row's member to the adapter's remind
 * listener.
 */
package com.ixvinix.talrenor.ui.webrtc.adapter;

import android.view.View;

import app.chat.Member;

public final class RemindMemberClickListener implements View.OnClickListener {
    public final ConferenceMemberAdapter adapter;
    public final Member member;

    public RemindMemberClickListener(ConferenceMemberAdapter adapter, Member member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public final void onClick(View view) {
        // The listener is read at click time, not at construction, so a null listener makes the
        // click do nothing.
        ConferenceMemberAdapter.OnRemindMemberListener listener = this.adapter.remindListener;
        if (listener != null)
            listener.OnRemindMember(this.member);
    }
}
