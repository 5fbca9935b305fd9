/*
 * Plays short sounds: a one-shot call-end tone from a raw resource, and file-based sounds that are
 * tracked by path in a shared map so they can be stopped later. playLooped stops any player
 * already under that path and registers the new one only after it has started. stopLooped stops
 * and releases a player, then removes it from the map. Failures are swallowed, so callers get no
 * sign that playback did not start.
 */
package app.audio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.keypad.listener.MediaPlayerCompletionListener;

import util.ListUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.concurrent.ConcurrentHashMap;

import app.util.AppUtils;

public abstract class MediaPlayerHelper {
    // audio file's path and it's media player
    public static final ConcurrentHashMap players;

    static {
        players = new ConcurrentHashMap();
    }

    /**
     * Plays the tone once on the voice-call stream at half volume, and PlaybackCompletionListener
     * releases the player when it ends. The resource descriptor is closed in finally, after the
     * data source has been set from it.
     */
    public static void playCallEndTone(final FragmentActivity activity) {
        AssetFileDescriptor afd = null;
        MediaPlayer mp;
        
        try {
            mp = new MediaPlayer();
            afd = activity.getResources().openRawResourceFd(R.raw.bass_call_end);
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.setLooping(false);
            mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            mp.setVolume(0.5f, 0.5f);
            mp.prepare();
            mp.start();
            mp.setOnCompletionListener(new PlaybackCompletionListener());
        } catch (Exception e) {
        } finally {
            ListUtils.closeQuietly(afd);
        }
    }

    /**
     * Does nothing for a blank path or a loop count of 0 or less. Playing the same path again
     * stops and releases the earlier player first.
     */
    public static void playLooped(final int loop, final String path) {
        final MediaPlayer player;
        SimpleDateFormat dateFormat;
        File file;
        FileInputStream fis = null;
        
        dateFormat = LogUtil.dateFormat;

        try {
            if (!AppUtils.isBlank(path) && loop > 0) {
                // Stopping first means each path keeps at most one map entry, and so one tracked
                // player.
                stopLooped(path);
                player = new MediaPlayer();
                file = new File(path);
                fis = new FileInputStream(file);
                player.setDataSource(fis.getFD());
                // The completion listener receives the path and the loop count, so whatever
                // happens at the end of playback is decided there.
                player.setOnCompletionListener(new MediaPlayerCompletionListener(path, loop));
                player.prepare();
                player.start();
                // Registered only after start succeeds; a failure at any earlier step leaves no
                // entry.
                players.put(path, player);
            }
        } catch (Exception e) {
        } finally {
            ListUtils.closeQuietly(fis);
        }
    }

    /**
     * Does nothing for a path that has no entry. A null path makes ConcurrentHashMap throw
     * NullPointerException, which the catch swallows.
     */
    public static void stopLooped(final String path) {
        
        try {
            final MediaPlayer player = (MediaPlayer)players.get(path);
            if (player != null) {
                player.stop();
                player.release();
                players.remove(path);
            }
        } catch (Exception e) {
        }
    }
}
