/*
 * A background thread that plays one chat message's voice audio through the shared AudioPlayer.
 * Kind 0 looks up the message's local file and downloads it first if it is missing or empty. It
 * then decodes 38-byte frames into an 8000 Hz mono AudioTrack stored on the player, and updates
 * the message's duration text at each new second. The loop runs only while player.playing is set
 * and player.currentPath equals the message's txId, so the caller has to set currentPath before
 * start. Changing currentPath or calling releaseTrack stops the worker at the next frame; any
 * other kind makes run return without work.
 */
package app.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.util.Log;

import app.chat.Message2;
import app.chat.notify.ChatMediaUtils;
import app.util.AppUtils;

import com.googlecode.melvono.Codec;
import com.ixvinix.talrenor.global.component.ImageFileUtil;

import files.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public final class AudioWorker extends Thread
{
  /**
   * Untyped slots shared by both constructors; for kind 0 they hold the message, the Context, the
   * PlayListener and the AudioPlayer.
   */
  public final Object owner, source, listener, extra;
  public final int kind;

  /**
   * source is typed ArrayList here, while kind 0 casts source to Context, so kind 0 jobs have to
   * come from the other constructor.
   */
  public AudioWorker(Object owner, ArrayList source, Object listener, Object extra, int kind)
  {
    super("Zip4j");
    this.kind = kind;
    this.owner = owner;
    this.source = source;
    this.listener = listener;
    this.extra = extra;
  }

  /**
   * Kind 0 plays a message's audio (kinds 1 and other, zip4j's merged jobs that nothing builds,
   * stand in AudioWorkerUnused.java, out of the build).
   */
  public final void run() {
    switch (kind) {
      case 0:
      {
        AudioPlayer player = (AudioPlayer)extra;
        Message2 message = (Message2)owner;
        String txId = message.txId;
        FileInputStream fis = null;
        boolean finished = false;
        Context context = (Context)source;
        PlayListener playListener = (PlayListener)listener;
        try
        {
          String path = FileUtils.getAudioFilePath(context, txId);
          player.playing = true;
          File file = new File(path);
          // A missing or empty file is fetched from the message's download URL into the same path.
          // If it still cannot be opened, FileInputStream throws, and the catch releases the track
          // and reports finish.
          if ((!file.exists()) || (file.length() <= 0L)) {
            ImageFileUtil.postAndDownloadFile(ChatMediaUtils.buildDownloadUrl(context, message), path, null);
          }
          AppUtils.notifyFriendsList(context, 111, "Y", true);
          fis = new FileInputStream(path);
          int sampleRate = 8000;
          int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
          int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
          byte[] frame = new byte[38];
          int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
          player.track = new AudioTrack(
            AudioManager.STREAM_MUSIC,
            8000, 
            AudioFormat.CHANNEL_CONFIGURATION_MONO, 
            AudioFormat.ENCODING_PCM_16BIT, 
            minBufferSize,
            AudioTrack.MODE_STREAM);
          byte[] pcm = new byte[4320];
          // Shows the starting position before the first frame and zeroes retryCount, which the
          // loop uses as a per-second counter.
          AudioPlayer.updateInfo(player, message, AudioPlayer.formatTime(player.position), 0);

          int second = 0;
          int played = 0;
          // All three conditions are checked on every frame: releaseTrack clears playing, other
          // code may repoint currentPath, and a short read marks the end of the file.
          while ((player.playing) && (txId.equals(player.currentPath)) && (fis.read(frame) == 38))
          {
            AudioRecord record = AudioRecorderThread.recorder;
            int previous = second;
            int decoded;
            try
            {
              decoded = Codec.INSTANCE.decode(frame, 0, 38, pcm, 0);
            } catch (Exception e) {
                decoded = 0;
            }
             // Stops before writing if playback was cancelled while this frame was being decoded.
             if (!(player.playing)) break;

             player.track.write(pcm, 0, decoded);
             player.track.play();

             played += 38;
             player.position = played;
             second = played / 1900;

             if (second == previous) continue;

             String time = AudioPlayer.formatTime(played);

             // retryCount rises by one at each new second and is zeroed once it passes 3. Seconds
             // 1 to 3 give 1, 2 and 3; second 4 gives 4 and then 0, so it cycles every four
             // seconds.
             AudioPlayer.updateInfo(player, message, time, message.retryCount + 1);

             if (message.retryCount > 3) {
                 // Null text keeps the duration that was just written and only zeroes the counter.
                 AudioPlayer.updateInfo(player, message, null, 0);
             }

             Log.v("SoundFromOther", "audio str: " + time);
             if (playListener != null) playListener.onPlayAudio(txId);
          }


        }
        catch (Exception e)
        {
          // On any error the track is released, whether or not currentPath still matches.
          player.releaseTrack();

          if (playListener != null) {
            playListener.onAudioPlayFinish(txId);
            finished = true;
          }
        }
        finally
        {
          try
          {
            // Only a worker whose txId is still current clears currentPath and releases the shared
            // track, so a replaced worker leaves the newer playback's state alone.
            if (txId.equals(player.currentPath))
            {
              player.currentPath = null;
              player.releaseTrack();
            }
          } catch (Exception e) {
          }try
          {
            message.resetRetry();

            if (playListener != null && !finished) {
              // The finish callback runs here unless the catch has already delivered it.
              playListener.onAudioPlayFinish(txId);
            }

            if (fis != null) fis.close();
          }
          catch (Exception e) {
          }

          // Paired with the "Y" notice sent before the file was opened.
          AppUtils.notifyFriendsList(context, 111, "N", true);
        }
		break;
      }

    }
    return;
  }

  /**
   * run casts extra, owner, source and listener back to exactly these types; player.currentPath
   * still has to equal message.txId before start.
   */
  public AudioWorker(AudioPlayer player, Message2 message, Context context, PlayListener playListener)
  {
    super("decodeByILBCThread");
    this.kind = 0;
    this.extra = player;
    this.owner = message;
    this.source = context;
    this.listener = playListener;
  }
}
