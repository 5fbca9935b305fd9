/*
 * Exits the peer-to-peer conference when a dialog button is pressed. Mode 0 also dismisses the
 * dialog, and other modes only exit.
 */
package app.webrtc.listener;

import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment;

public final class P2pConferenceDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final P2pConferenceFragment fragment;

    public P2pConferenceDialogClickListener(P2pConferenceFragment p2pConferenceFragment, int i) {
        this.mode = i;
        this.fragment = p2pConferenceFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index plays no part; any button triggers the exit.
        P2pConferenceFragment p2pConferenceFragment = this.fragment;
        switch (mode){
            case 0:
                p2pConferenceFragment.exitConference();
                dialogInterface.dismiss();
                break;
            default:
                p2pConferenceFragment.exitConference();
                break;
        }


    }
}
