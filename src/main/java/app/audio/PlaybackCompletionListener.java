package app.audio;

import android.media.MediaPlayer;

import com.ixvinix.talrenor.global.component.LogUtil;

import java.text.SimpleDateFormat;

/**
 * Frees each one-shot player once playback ends. Without this, every call-end tone would leak a
 * MediaPlayer.
 */
public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            final SimpleDateFormat dateFormat = LogUtil.dateFormat;
            
            mp.stop();
            mp.release();
        }
    }
}
