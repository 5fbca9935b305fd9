/*
 * A process-wide singleton that plays recorded voice files and starts or stops recording. play
 * reads a file as 38-byte codec frames, decodes each into 16-bit PCM and streams it into an 8000
 * Hz mono AudioTrack, telling a listener the elapsed time whenever a new second starts. The fields
 * playing, track, position and currentPath are shared with AudioWorker, which drives its own
 * playback loop on the same instance. releaseTrack clears playing, which ends either loop at its
 * next check. Recording is handed to AudioRecorderThread through startRecording and stopRecording,
 * and formatTime turns byte counts into m:ss at 1900 bytes per second.
 */
package app.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.Log;

import app.chatroom.callback.UiDeferredAction;
import app.chat.Message2;
import app.util.AppUtils;

import app.util.StringHelpers;
import com.googlecode.melvono.Codec;
import com.ixvinix.talrenor.ui.chatroom.component.AudioRecorderView;

import java.io.File;
import java.io.FileInputStream;

public final class AudioPlayer
{
  public static volatile AudioPlayer instance;
  public AudioRecorderThread recordThread;
  /**
   * Both playback loops read this on every frame. Clearing it, directly or through releaseTrack,
   * ends them before the next write.
   */
  public volatile boolean playing;
  /**
   * AudioWorker plays only while this equals its message's txId. play clears it in finally, and
   * AudioWorker clears it only if it still holds its own txId.
   */
  public String currentPath;
  public AudioTrack track;
  /**
   * Counts the encoded bytes consumed by the current playback, in steps of 38. releaseTrack resets
   * it to 0.
   */
  public int position;

  /**
   * Empty or null text leaves durationText unchanged, and a negative count leaves retryCount
   * unchanged, so one field can be set alone. For example, (null, 0) only zeroes retryCount.
   */
  public static void updateInfo(AudioPlayer player, Message2 message, String durationText, int retryCount)
  {
    if (!TextUtils.isEmpty(durationText))
      message.durationText = durationText;

    if (retryCount >= 0)
      message.retryCount = retryCount;
  }

  /**
   * Treats 1900 bytes as one second, which is 50 frames of 38 bytes, and pads the seconds to two
   * digits. For example, 125400 bytes is 66 s, which gives "1:06".
   */
  public static String formatTime(int bytes) {
    if (bytes == 0) {
      return "0:00";
    }

    int seconds = bytes / 1900;
    String minuteText = String.valueOf(seconds / 60);
    String secondText = String.valueOf(seconds % 60);

    return StringHelpers.concat(minuteText, ":", secondText.length() != 2 ? "0".concat(secondText) : secondText);
  }

  /**
   * Double-checked lazy creation; the field is volatile, so readers outside the class lock see
   * the fully built instance.
   */
  public static AudioPlayer getInstance()
  {
    if (instance == null)
    {
      synchronized (AudioPlayer.class)
      {
        if (instance == null)
        {
          AudioPlayer player = new AudioPlayer();
          player.recordThread = null;
          player.playing = false;
          player.currentPath = "";
          player.track = null;

          instance = player;
        }
      }
    }
    return instance;
  }

  /**
   * Blocks the calling thread until the file ends, playing is cleared, or an error occurs; txId is
   * used directly as the file path. A short final read ends the loop, so a trailing partial frame
   * is never played.
   */
  public final void play(Context ctx, String txId, PlayProgressListener listener)
  {
    FileInputStream fis = null;
    try {
        this.playing = true;
        File file = new File(txId);
        file.exists();
        
        // This "Y" notice is paired with the "N" notice at the end of finally, which runs on both
        // normal and exceptional exit.
        AppUtils.notifyFriendsList(ctx, 111, "Y", true);
        fis = new FileInputStream(txId);
        byte[] frame = new byte[38];
        
        // In stream mode the track is fed one decoded frame at a time, using the smallest buffer
        // the platform allows for 8000 Hz mono 16-bit PCM.
        int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack = this.track = new AudioTrack(/*audioStreamType*/AudioManager.STREAM_MUSIC,
                /*sampleRateInHz*/8000, 
                /*channelConfig*/AudioFormat.CHANNEL_CONFIGURATION_MONO, 
                /*audioFormat*/AudioFormat.ENCODING_PCM_16BIT, 
                /*bufferSizeInBytes*/minBufferSize,
                /*mode*/AudioTrack.MODE_STREAM);
        
        // Output buffer for one decoded frame. decode writes from index 0, and its return value is
        // used as the byte count to write.
        byte[] pcm = new byte[4320];
        
        int second = 0;
        int played = 0;
        while (this.playing && fis.read(frame) == 38) {
          AudioRecord record = AudioRecorderThread.recorder;
          int previous = second;
          int decoded;
          try {
                 decoded = Codec.INSTANCE.decode(frame, 0, 38, pcm, 0);}
              catch (Exception e)
              {
                // A frame that fails to decode writes zero bytes but still advances the position
                // by 38, so the clock keeps pace with the file.
                decoded = 0;
              }
          
          if (this.playing) {
            audioTrack.write(pcm, 0, decoded);
            // Calling play on every frame starts the track after the first write and has no
            // further effect while it is already playing.
            audioTrack.play();
            played += 38;
            this.position = played;
            
            // Example: after 50 frames, played is 1900, so second becomes 1 and the listener
            // receives "0:01".
            second = played / 1900;
            if (second != previous) {
              String time = formatTime(played);
              
              Log.v("SoundFromOther", "audio str: " + time);
              if (listener != null) listener.onPlayAudio(txId, time);
              continue;
            }
          }
          // Reached when no new second began or playback was stopped; in both cases second keeps
          // the last reported value.
          second = previous;
        }
      
    } catch (Exception e) {
        // releaseTrack returns at once when track is already null, so the repeat call in finally
        // does nothing more.
        releaseTrack();
    } finally {
      try {
        this.currentPath = null;
        releaseTrack();
      } catch (Exception e) {
      }
      
      try {
          // The finish callback comes after the track is released and before the input file is
          // closed.
          if (listener != null) listener.onAudioPlayFinish(txId);
        if (fis != null) fis.close();
      } catch (Exception e) { 
      }

        AppUtils.notifyFriendsList(ctx, 111, "N", true);
    }
  }

  /**
   * Starts a voice recording for the recorder view: a new AudioRecorderThread (any earlier one is
   * stopped first) captures from the microphone until stopRecording.
   */
  public final void startRecording(Context ctx, AudioRecorderView view)
  {
    stopRecording();
    recordThread = new AudioRecorderThread(ctx, view);
    recordThread.start();
  }

  /**
   * Returns at once; UiDeferredAction runs with this player and action code 4 on a new thread.
   * RecordWriterThread calls this when a recording passes its length limit.
   */
  public final void playAsync()
  {
    new Thread(new UiDeferredAction(this, 4)).start();
  }

  /**
   * Clears the shared recording flag first so that RecordWriterThread and LevelSampleTask wind
   * down, then stops capture and joins the recorder thread. Any exception, including an
   * interrupted join, is swallowed, and recordThread then stays set.
   */
  public final void stopRecording()
  {
    try
    {
      AudioRecorderThread thread = recordThread;
      if (thread != null)
      {
    	  AudioRecorderThread.recording = false;
    	  AudioRecorderThread.resetLevels();
    	  thread.stopCapture();
          recordThread.join();
          recordThread = null;
      }

    }
    catch (Exception e)
    {
    }
  }

  /**
   * flush drops audio that was written but not yet played, so playback stops without a tail. If
   * any step throws, the exception is swallowed and the fields after it keep their old values.
   */
  public final void releaseTrack() {
    try {
      if (this.track != null) {
        this.track.getState();
        this.track.getPlayState();
        this.track.flush();
        this.track.stop();
        this.track.release();
        this.track = null;
        this.playing = false;
        this.position = 0;
      }
    } catch (Exception e) {
    }
  }
}
