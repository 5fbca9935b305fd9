/*
 * Handles a button on a video call dialog. Mode 0 closes the WebRTC connection with "16", finishes
 * the call and dismisses the dialog; any other mode hangs up the call instead.
 */
package app.webrtc.listener;

import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment;

public final class VideoCallDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final VideoCallFragment fragment;

    public VideoCallDialogClickListener(VideoCallFragment videoCallFragment, int i) {
        this.mode = i;
        this.fragment = videoCallFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The button index is not used; mode alone picks the action.
        VideoCallFragment videoCallFragment = this.fragment;
        switch (mode){
            case 0:
                // The connection is closed before finishCall runs, and the dialog is dismissed
                // last.
                videoCallFragment.getWebRtcManager().closeConnection("16");
                videoCallFragment.finishCall();
                dialogInterface.dismiss();
                break;
            default:
                videoCallFragment.hangUpCall();
                break;
        }

    }
}
