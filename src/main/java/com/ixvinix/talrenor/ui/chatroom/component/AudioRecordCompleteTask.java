/*
 * Delivers a finished recording's file path to the recorder view's listener once the recorder
 * reports ready, and then always queues the view's timeout runnable on the view's message queue.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import com.ixvinix.talrenor.global.component.LogUtil;

public final class AudioRecordCompleteTask implements Runnable {
    public final String filePath;
    public final AudioRecorderView recorderView;

    public AudioRecordCompleteTask(AudioRecorderView audioRecorderView, String recordedPath) {
        this.recorderView = audioRecorderView;
        this.filePath = recordedPath;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AudioRecorderView audioRecorderView = this.recorderView;
        // Read before the try so that the finally block can post it even when the readiness wait
        // fails or throws.
        AudioRecorderTimerTask audioRecorderTimerTask = audioRecorderView.timeoutRunnable;
        try {
            // A false result means the recorder did not become ready, so the path is not
            // delivered; the finally block still runs.
            if (!AudioRecorderView.waitForRecorderReady(audioRecorderView)) {
                return;
            }
            AudioRecorderView.OnAudioRecordedListener onAudioRecordedListener = audioRecorderView.audioRecordedListener;
            if (onAudioRecordedListener != null) {
                onAudioRecordedListener.onAudioRecordComplete(this.filePath);
            }
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError error) {
            LogUtil.logError(error);
        } catch (Exception e) {
        } finally {
            // Runs on every exit, including the early return, so the timer task is queued whether
            // or not the listener was called.
            audioRecorderView.post(audioRecorderTimerTask);
        }
    }
}
