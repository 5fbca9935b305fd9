package com.ixvinix.talrenor.ui.chatroom.component;

import android.widget.ProgressBar;

import app.audio.AudioRecorderThread;

import app.util.StringHelpers;
import com.ixvinix.talrenor.global.component.LogUtil;

import java.text.SimpleDateFormat;

public final class AudioRecorderTimerTask implements Runnable {
    // Selects which of the recorder tasks this runnable performs
    public final int type;
    public final AudioRecorderView recorderView;

    public AudioRecorderTimerTask(AudioRecorderView audioRecorderView, int i) {
        this.type = i;
        this.recorderView = audioRecorderView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // 0 refreshes progress and time and repeats while recording, 1 disables the buttons, 2
        // enables them, and any other value shows the record-description confirmation.
        int i = this.type;
        AudioRecorderView audioRecorderView = this.recorderView;
        switch (i) {
            case 0:
                ProgressBar progressBar = audioRecorderView.progressBar;
                if (progressBar != null) {
                    int i2 = AudioRecorderThread.bytesRecorded;
                    progressBar.setProgress(i2);
                }
                if (audioRecorderView.timeNowText != null) {
                    // The +1 means the display never shows 0:00. For example, 3800 frames gives
                    // 3800 / 1900 + 1 = 3 seconds, shown as 0:03.
                    int i3 = (AudioRecorderThread.elapsedFrames / 1900) + 1;
                    int i4 = i3 / 60;
                    int i5 = i3 % 60;
                    // Seconds below ten get a leading zero, so the result has the form m:ss.
                    audioRecorderView.timeNowText.setText(i4 + ":" + (i5 < 10 ? StringHelpers.withPrefix(i5, "0") : Integer.valueOf(i5)));
                }
                // The task reposts itself every second until recording stops.
                if (audioRecorderView.recording) {
                    audioRecorderView.postDelayed(this, 1000L);
                }
                return;
            case 1:
                try {
                    int i6 = AudioRecorderView.DEFAULT_MODE;
                    audioRecorderView.disableButtons();
                } catch (RuntimeException e) {
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    e.getMessage();
                } catch (OutOfMemoryError e2) {
                    LogUtil.logError(e2);
                } catch (Exception e3) {
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    e3.getMessage();
                }
                return;
            case 2:
                try {
                    AudioRecorderView.enableButtons(audioRecorderView);
                } catch (RuntimeException e4) {
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    e4.getMessage();
                } catch (OutOfMemoryError e5) {
                    LogUtil.logError(e5);
                } catch (Exception e6) {
                    SimpleDateFormat dateFormat = LogUtil.dateFormat;
                    e6.getMessage();
                }
                return;
            default:
                audioRecorderView.showRecordDescOK();
                return;
        }
    }
}
