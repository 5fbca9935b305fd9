/*
 * Exits the loop conference when a dialog button is pressed. Mode 0 also dismisses the dialog
 * afterward, while other modes only exit.
 */
package app.webrtc.listener;

import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment;

public final class LoopConferenceDialogClickListener implements DialogInterface.OnClickListener {
    public final LoopConferenceFragment fragment;
    public final int mode;

    public LoopConferenceDialogClickListener(LoopConferenceFragment loopConferenceFragment, int i) {
        this.mode = i;
        this.fragment = loopConferenceFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is ignored, so every button of the dialog acts the same.
        LoopConferenceFragment loopConferenceFragment = this.fragment;
        switch (this.mode){
            case 0:
                loopConferenceFragment.exitConference();
                dialogInterface.dismiss();
                break;
            default:
                loopConferenceFragment.exitConference();
                break;
        }
    }
}
