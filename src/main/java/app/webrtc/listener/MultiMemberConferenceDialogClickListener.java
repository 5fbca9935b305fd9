/*
 * Leaves the multi-member conference when a dialog button is pressed. In mode 0 the dialog is also
 * dismissed after leaving.
 */
package app.webrtc.listener;

import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.webrtc.fragment.MultiMemberConferenceFragment;

public final class MultiMemberConferenceDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MultiMemberConferenceFragment fragment;

    public MultiMemberConferenceDialogClickListener(
            MultiMemberConferenceFragment multiMemberConferenceFragment, int i) {
        this.mode = i;
        this.fragment = multiMemberConferenceFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Every button index leads to the same action; only the mode decides whether dismiss is
        // called.
        MultiMemberConferenceFragment multiMemberConferenceFragment = this.fragment;
        switch (mode){
            case 0:
                multiMemberConferenceFragment.leaveConference();
                dialogInterface.dismiss();
                break;
            default:
                multiMemberConferenceFragment.leaveConference();
                break;
        }

    }
}
