/*
 * On click, opens the invite-friend screen over a conference member list. It passes the member
 * list's chat room, enterprise user, room and module ids in a bundle.
 */
package app.webrtc.listener;

import android.os.Bundle;
import android.view.View;

import app.util.CommonUtils2;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInviteFriendFragment;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceMemberFragment;
import java.util.Collections;

public final class ConferenceInviteClickListener implements View.OnClickListener {
    public final ConferenceMemberFragment fragment;

    public ConferenceInviteClickListener(ConferenceMemberFragment conferenceMemberFragment) {
        this.fragment = conferenceMemberFragment;
    }

    @Override
    public final void onClick(View view) {
        // The values are read from the fragment when it is tapped, so they match its fields at
        // that moment. A null field is stored as null under its key.
        Bundle bundle = new Bundle();
        ConferenceMemberFragment conferenceMemberFragment = this.fragment;
        bundle.putString("bundle_key_chatroom_id", conferenceMemberFragment.chatRoomId);
        bundle.putString("bundle_key_ea_user_id", conferenceMemberFragment.eaUserId);
        bundle.putString("bundle_key_room_id", conferenceMemberFragment.roomId);
        bundle.putString("bundle_key_module", conferenceMemberFragment.module);

        // The invite screen goes into the fragmentArea container of the parent manager, and the
        // member fragment is passed as the one to hide.
        CommonUtils2.addFragmentWithHide(conferenceMemberFragment.getParentFragmentManager(),
                conferenceMemberFragment, new ConferenceInviteFriendFragment(), R.id.fragmentArea,
                bundle, Collections.emptyList());
    }
}
