/*
 * Dialog button listener that makes the audio-record conference fragment leave its conference,
 * with the mode given to the constructor deciding whether the dialog is also dismissed.
 */
package app.webrtc.listener;

import android.content.DialogInterface;

import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment;

public final class AudioRecordDialogClickListener implements DialogInterface.OnClickListener {
    public final int switching_field;
    public final AudioRecordConferenceFragment audioRecordConferenceFragment;

    public AudioRecordDialogClickListener(AudioRecordConferenceFragment audioRecordConferenceFragment, int i) {
        this.switching_field = i;
        this.audioRecordConferenceFragment = audioRecordConferenceFragment;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The clicked button index is ignored. Mode 0 leaves and then dismisses the dialog, and
        // any other mode only leaves.
        switch (this.switching_field) {
            case 0:
                AudioRecordConferenceFragment audioRecordConferenceFragment = this.audioRecordConferenceFragment;
                audioRecordConferenceFragment.leaveConference();
                dialogInterface.dismiss();
                break;
            default:
                this.audioRecordConferenceFragment.leaveConference();
                break;
        }
    }
}
