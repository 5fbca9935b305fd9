/*
 * Returns the recorder view to its idle look: the press button shows the long-press prompt, the
 * mute area closes, the timer row hides, the recorder area shows and the buttons are enabled
 * again.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.view.View;

import com.talrenor.R;

import ui.ViewUtils;

public final class AudioRecordResetTask implements Runnable {
    public final AudioRecorderView recorderView;

    public AudioRecordResetTask(AudioRecorderView audioRecorderView) {
        this.recorderView = audioRecorderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AudioRecorderView audioRecorderView = this.recorderView;
        // An exception in any step skips the steps after it and is not logged.
        try {
            audioRecorderView.pressButton.setText(R.string.longPressToRecord);
            audioRecorderView.closeAudioMuteStatusArea();
            ViewUtils.setVisibility(View.GONE, audioRecorderView.recordTimeLayout);
            ViewUtils.setVisibility(View.VISIBLE, audioRecorderView.recorderArea);
            AudioRecorderView.enableButtons(audioRecorderView);
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
    }
}
