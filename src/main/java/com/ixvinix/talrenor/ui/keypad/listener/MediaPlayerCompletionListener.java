/*
 * Restarts a finished MediaPlayer until it has played repeatCount times, then stops it through
 * MediaPlayerHelper.stopLooped.
 */
package com.ixvinix.talrenor.ui.keypad.listener;

import android.media.MediaPlayer;

import app.audio.MediaPlayerHelper;

public class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    public final String filePath;
    public final int repeatCount;
    /**
     * Starts at 1 to count the first play: with repeatCount 3 the player restarts at counts 1 and
     * 2, then stops at 3, giving three plays.
     */
    public int playCount = 1;

    public MediaPlayerCompletionListener(String filePath, int repeatCount) {
        this.filePath = filePath;
        this.repeatCount = repeatCount;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (playCount < repeatCount) {
                mp.start();
                playCount++;
            } else {
                MediaPlayerHelper.stopLooped(filePath);
            }
        } catch (Exception e) {
        }
    }
}
