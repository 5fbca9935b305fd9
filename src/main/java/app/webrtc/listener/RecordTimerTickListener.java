package app.webrtc.listener;

import android.os.SystemClock;
import android.widget.Chronometer;

import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment;

public final class RecordTimerTickListener implements Chronometer.OnChronometerTickListener {
    @Override // android.widget.Chronometer.OnChronometerTickListener
    public final void onChronometerTick(Chronometer chronometer) {
        // Runs on every tick. Any exception is caught here, so a formatting error cannot escape
        // the tick callback.
        try {
            // Example: a base 75 000 ms in the past gives 75 seconds.
            // Elapsed time in whole seconds
            chronometer.setText(AudioRecordConferenceFragment.formatDuration((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000));
        } catch (Exception e) {
            String message = e.getMessage();
        }
    }
}
