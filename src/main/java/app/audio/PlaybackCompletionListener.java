/*
 * Stops and releases a player once its playback completes, and ignores a null player.
 */
package app.audio;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (mp != null) {
            
            mp.stop();
            mp.release();
        }
    }
}
