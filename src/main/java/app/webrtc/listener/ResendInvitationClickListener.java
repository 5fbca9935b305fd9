/*
 * Resend button listener. With nothing selected it shows the choseConferenceParticipantMin alert.
 * Otherwise it shows the fragment's progress dialog, if there is one, and starts
 * ResendInvitationThread in mode 1, keeping it in interruptThread.
 */
package app.webrtc.listener;

import android.app.AlertDialog;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.ResendInvitationFragment;

public final class ResendInvitationClickListener implements View.OnClickListener {
    public final ResendInvitationFragment resendInvitationFragment;

    public ResendInvitationClickListener(ResendInvitationFragment resendInvitationFragment) {
        this.resendInvitationFragment = resendInvitationFragment;
    }

    @Override
    // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 1 is started only after this check, so a thread started here sees a non-empty
        // selection.
        if (this.resendInvitationFragment.adapter.getSelectedList().size() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.resendInvitationFragment.activity);
            builder.setCancelable(false);
            builder.setTitle(R.string.MessagePlusMessage);
            builder.setMessage(this.resendInvitationFragment.activity.getString(R.string.choseConferenceParticipantMin));
            builder.setPositiveButton(this.resendInvitationFragment.activity.getString(R.string.confirm), null);
            builder.create();
            builder.show();
        } else {
            // No progress dialog is created here; if the fragment has none, the thread runs
            // without one.
            if (this.resendInvitationFragment.progressDialog != null) {
                this.resendInvitationFragment.progressDialog.show();
            }
            this.resendInvitationFragment.interruptThread = new ResendInvitationThread(this.resendInvitationFragment, 1);
            this.resendInvitationFragment.interruptThread.start();
        }
    }
}
