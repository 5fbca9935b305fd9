/*
 * Handles a remind request from the conference member adapter. It shows a progress dialog and
 * passes the member to the fragment's handler as message 1, which asks for the room.
 */
package app.webrtc.listener;

import android.app.ProgressDialog;

import app.chat.Member;
import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceMemberAdapter;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceMemberFragment;

public final class ConferenceMemberRemindListener implements ConferenceMemberAdapter.OnRemindMemberListener {
    public final ConferenceMemberFragment fragment;

    public ConferenceMemberRemindListener(ConferenceMemberFragment conferenceMemberFragment) {
        this.fragment = conferenceMemberFragment;
    }

    @Override // com.ixvinix.talrenor.ui.webrtc.adapter.ConferenceMemberAdapter.OnRemindMemberListener
    public final void OnRemindMember(Member member) {
        ConferenceMemberFragment conferenceMemberFragment = this.fragment;
        // The dialog is built once and kept on the fragment, so later reminds reuse it.
        if (conferenceMemberFragment.progressDialog == null) {
            conferenceMemberFragment.progressDialog = new ProgressDialog(conferenceMemberFragment.context);
            conferenceMemberFragment.progressDialog.setTitle(R.string.app_name);
            conferenceMemberFragment.progressDialog.setMessage(conferenceMemberFragment.context.getString(R.string.proccessing));
        }
        // Skipping show() when the dialog is already visible avoids repeated show calls, but a
        // request is still queued on every tap.
        if (!conferenceMemberFragment.progressDialog.isShowing()) {
            conferenceMemberFragment.progressDialog.show();
        }
        conferenceMemberFragment.handler.obtainMessage(1, member).sendToTarget();
    }
}
