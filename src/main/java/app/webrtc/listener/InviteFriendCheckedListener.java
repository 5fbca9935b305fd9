/*
 * Select-all checkbox listener for the conference friend invite list. Checking it adds every
 * listed member not in the fragment's excluded list to the adapter's selection, unless the list is
 * too long, and unchecking clears the selection. Either way it refreshes the list, enables the
 * done button only for a non-empty selection and shows the selected count in the title.
 */
package app.webrtc.listener;

import android.os.Message;
import android.widget.CompoundButton;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceInviteFriendAdapter;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInviteFriendFragment;

import app.chat.Member;

public final class InviteFriendCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ConferenceInviteFriendFragment conferenceInviteFriendFragment;

    public InviteFriendCheckedListener(ConferenceInviteFriendFragment conferenceInviteFriendFragment) {
        this.conferenceInviteFriendFragment = conferenceInviteFriendFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        ConferenceInviteFriendAdapter conferenceInviteFriendAdapter = this.conferenceInviteFriendFragment.adapter;
        if (conferenceInviteFriendAdapter == null) {
            return;
        }
        if (isChecked) {
            // The limit is checked against all rows in the list, not against the selection: with
            // 30 rows, 30 + 1 > 30 rejects it. Message 3 makes the fragment's handler show the
            // text in an alert.
            if (conferenceInviteFriendAdapter.getCount() + 1 > 30) {
                Message.obtain(this.conferenceInviteFriendFragment.handler, 3, this.conferenceInviteFriendFragment.activity.getString(R.string.conferenceMemberMax)).sendToTarget();
                // Unchecking fires this listener again with isChecked false, which clears the
                // selection and resets the title before this call returns.
                compoundButton.setChecked(false);
                return;
            }
            for (int i = 0; i < this.conferenceInviteFriendFragment.adapter.getCount(); i++) {
                Member item = conferenceInviteFriendFragment.adapter.getItem(i);
                // Members already selected are skipped, so checking again adds no duplicates.
                if (!this.conferenceInviteFriendFragment.excludedList.contains(item.userId) && !conferenceInviteFriendFragment.adapter.getSelectedList().contains(item)) {
                    conferenceInviteFriendFragment.adapter.getSelectedList().add(item);
                }
            }
        } else {
            conferenceInviteFriendAdapter.getSelectedList().clear();
        }
        conferenceInviteFriendFragment.adapter.notifyDataSetChanged();
        int size = conferenceInviteFriendFragment.adapter.getSelectedList() != null ? conferenceInviteFriendFragment.adapter.getSelectedList().size() : 0;
        conferenceInviteFriendFragment.doneButton.setEnabled(size != 0);
        if (size == 0) {
            conferenceInviteFriendFragment.titleView.setText(R.string.selectFriends);
            return;
        }
        String string = String.format(conferenceInviteFriendFragment.activity.getResources().getString(R.string.group_invite_selected), Integer.valueOf(size));
        conferenceInviteFriendFragment.titleView.setText(string);
    }
}
