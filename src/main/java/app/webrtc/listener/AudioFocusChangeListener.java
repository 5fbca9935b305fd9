/*
 * Logs Android audio focus changes and does nothing else. The mode fixed at construction only
 * picks the log tag: 0 uses the video call tag and any other value uses the core service tag.
 */
package app.webrtc.listener;

import android.media.AudioManager;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.voip.MplusCoreService;
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment;

public final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Picks the log tag: 0 selects the video call tag, and every other value selects the core
     * service tag.
     */
    public final int mode;

    public AudioFocusChangeListener(int i){
        this.mode = i;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        switch (mode) {
            case 0:
                // These are the AudioManager focus constants: -3 is a loss where ducking is
                // allowed, -2 a transient loss, -1 a lasting loss, and 1 a gain.
                switch (focusChange) {
                    case -3:
                        LogUtil.info("VideoCallFragment", "Focus lost (transient, can duck)");
                        return;
                    case -2:
                        LogUtil.info("VideoCallFragment", "Focus lost (transient)");
                        return;
                    case -1:
                        LogUtil.info("VideoCallFragment", "Focus lost");
                        return;
                    case 1:
                        LogUtil.info("VideoCallFragment", "Focus gained");
                        return;
                }
                // Other focus values, such as the transient gain kinds, are ignored and nothing is
                // logged.
                return;
            default:
                // Uses the same mapping as case 0 under the core service tag. For example, mode 5
                // with -2 logs a transient loss there.
                switch (focusChange) {
                    case -3:
                        LogUtil.info("MplusCoreService", "Focus lost (transient, can duck)");
                        return;
                    case -2:
                        LogUtil.info("MplusCoreService", "Focus lost (transient)");
                        return;
                    case -1:
                        LogUtil.info("MplusCoreService", "Focus lost");
                        return;
                    case 1:
                        LogUtil.info("MplusCoreService", "Focus gained");
                        return;
                }
                return;
        }
    }
}
