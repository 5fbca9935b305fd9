/*
 * Runs one of four recorder view chores, chosen by the tag given at construction: a repeating
 * progress and clock refresh, disabling the buttons, enabling them, or showing the record-done
 * state.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.widget.ProgressBar;

import app.audio.AudioRecorderThread;

import app.util.StringHelpers;
import com.ixvinix.talrenor.global.component.LogUtil;

public final class AudioRecorderTimerTask implements Runnable {
    // Selects which of the recorder tasks this runnable performs
    public final int type;
    public final AudioRecorderView recorderView;

    public AudioRecorderTimerTask(AudioRecorderView audioRecorderView, int taskType) {
        this.type = taskType;
        this.recorderView = audioRecorderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int taskType = this.type;
        AudioRecorderView audioRecorderView = this.recorderView;
        switch (taskType) {
            // Copies the recorder thread's shared counters into the progress bar and the clock
            // text, then reposts itself one second later while the view's recording flag stays
            // set. Clearing that flag ends the loop after the next run.
            case 0:
                ProgressBar progressBar = audioRecorderView.progressBar;
                if (progressBar != null) {
                    int bytesRecorded = AudioRecorderThread.bytesRecorded;
                    progressBar.setProgress(bytesRecorded);
                }
                if (audioRecorderView.timeNowText != null) {
                    // The value is whole seconds plus one, so 0 frames gives 1 and 3800 frames
                    // gives 3. A value of 125 splits into minutes 2 and seconds 5.
                    int elapsedSeconds = (AudioRecorderThread.elapsedFrames / 1900) + 1;
                    int minutes = elapsedSeconds / 60;
                    int seconds = elapsedSeconds % 60;
                    // Seconds below 10 go through StringHelpers.withPrefix with the "0" prefix,
                    // while 10 and above are appended as an Integer.
                    audioRecorderView.timeNowText.setText(minutes + ":" + (seconds < 10 ? StringHelpers.withPrefix(seconds, "0") : Integer.valueOf(seconds)));
                }
                if (audioRecorderView.recording) {
                    audioRecorderView.postDelayed(this, 1000L);
                }
                return;
            case 1:
                try {
                    int defaultMode = AudioRecorderView.DEFAULT_MODE;
                    audioRecorderView.disableButtons();
                } catch (RuntimeException e) {
                } catch (OutOfMemoryError error) {
                    LogUtil.logError(error);
                } catch (Exception e) {
                }
                return;
            case 2:
                try {
                    AudioRecorderView.enableButtons(audioRecorderView);
                } catch (RuntimeException e) {
                } catch (OutOfMemoryError error) {
                    LogUtil.logError(error);
                } catch (Exception e) {
                }
                return;
            // Every tag other than 0, 1 and 2 ends here.
            default:
                audioRecorderView.showRecordDescOK();
                return;
        }
    }
}
