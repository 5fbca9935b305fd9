/*
 * Click listener shared by two buttons of the conference invite friend screen, told apart by the
 * mode given to the constructor. Mode 0 closes the screen, and any other mode starts the
 * invitation thread and shows a spinner progress dialog.
 */
package app.webrtc.listener;

import android.app.ProgressDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInviteFriendFragment;

import app.util.CommonUtils2;

public final class InviteFriendClickListener implements View.OnClickListener {
    public final int switching_field;
    public final ConferenceInviteFriendFragment conferenceInviteFriendFragment;

    public InviteFriendClickListener(ConferenceInviteFriendFragment conferenceInviteFriendFragment, int i) {
        this.switching_field = i;
        this.conferenceInviteFriendFragment = conferenceInviteFriendFragment;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.switching_field) {
            case 0:
                // Without an activity the keyboard cannot be hidden, so the click does nothing.
                if (!(this.conferenceInviteFriendFragment.activity == null)) {
                    CommonUtils2.hideKeyboardForView(this.conferenceInviteFriendFragment.activity, this.conferenceInviteFriendFragment.filterEditor);
                    CommonUtils2.popBackStackOrImmediate(this.conferenceInviteFriendFragment.getParentFragmentManager(), true);
                }
                break;
            default:
                // The thread starts before the dialog is shown. InviteFriendHandler cancels the
                // dialog on message 1 or 2, and the isShowing check below keeps a repeat click
                // from showing it twice.
                new ConferenceInviteThread(this).start();
                ProgressDialog progressDialog = this.conferenceInviteFriendFragment.progressDialog;
                // Create the progress dialog once and reuse it
                if (progressDialog == null) {
                    this.conferenceInviteFriendFragment.progressDialog = new ProgressDialog(this.conferenceInviteFriendFragment.activity);
                    this.conferenceInviteFriendFragment.progressDialog.setTitle(R.string.app_name);
                    this.conferenceInviteFriendFragment.progressDialog.setMessage(this.conferenceInviteFriendFragment.activity.getString(R.string.proccessing));
                    this.conferenceInviteFriendFragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                }
                if (!this.conferenceInviteFriendFragment.progressDialog.isShowing()) {
                    this.conferenceInviteFriendFragment.progressDialog.show();
                }
                break;
        }
    }
}
