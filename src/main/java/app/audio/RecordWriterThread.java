/*
 * A consumer thread for one recording session. It takes AudioFrames from its queue, encodes each
 * with Codec into the shared AudioRecorderThread.chunk buffer, and appends the result to a new
 * record file whose path is also saved in preferences under AUDIO_PATH. While encoding, it adds
 * each frame's clamped frequency to the shared sums that LevelSampleTask averages. It writes while
 * AudioRecorderThread.recording is set and startTime equals its sessionId, then drains what is
 * left, and stops early at 120 seconds of encoded data. In finally it closes the file, deletes
 * recordings under one second, and resets the shared levels if its session is still current.
 */
package app.audio;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.melvono.Codec;
import com.ixvinix.talrenor.preference.AppPreferences2;

import files.FileUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public final class RecordWriterThread extends Thread
{
  public final AudioRecorderThread recorder;
  public final Context context;
  public final long sessionId;
  /**
   * Frames waiting to be encoded, oldest first. LinkedList is not thread-safe, so code that adds
   * to it has to hold this queue's lock, as pollFrame does.
   */
  public final LinkedList queue = new LinkedList();

  public RecordWriterThread(AudioRecorderThread recorder, Context context, long sessionId)
  {
    this.recorder = recorder;
    this.context = context;
    this.sessionId = sessionId;
  }

  /**
   * Returns the oldest frame, or null when the queue is empty; both loops in run treat null as
   * fully drained.
   */
  public final AudioFrame pollFrame() {
    try {
      AudioFrame frame;
      synchronized (queue)
      {
        frame = (AudioFrame)queue.poll();
      }
      return frame;
    }
    catch (NoSuchElementException e) {
    }
    return null;
  } 

  public final void run() {
    String path = null;
    try
    {
      path = FileUtils.newRecordFilePath(context);
      SharedPreferences.Editor editor = AppPreferences2.messagePrefs.edit();
      editor.putString("AUDIO_PATH", path).apply();
      
      File file = new File(path);
      // The file is opened in append mode and the stream is kept on the recorder. The writing flag
      // is set once the stream exists and cleared in finally after the stream is closed.
      recorder.outputStream = new DataOutputStream(new FileOutputStream(file, true));
      AudioRecorderThread.writing = true;
     
      while (true) {
        // A new recording changes startTime, so an older writer stops here even if recording is
        // set again.
        boolean active = ((AudioRecorderThread.recording) && (AudioRecorderThread.startTime == sessionId));
        if (!active) break;
        try {
          // drain the whole queue before the recording state is checked again
          while (true) {
            AudioFrame frame = pollFrame();
            if (frame == null) break;
            byte[] chunk = AudioRecorderThread.chunk;
            int encoded = Codec.INSTANCE.encode(
            		frame.data, 
            		0, 
            		frame.length, 
            		chunk,
            		0);

            if (AudioRecorderThread.startTime == sessionId) {
            	// elapsedFrames counts encoded bytes, not frames. At 1900 bytes per second the
            	// check below stops past 120 seconds: 229900 bytes gives 121.
            	AudioRecorderThread.elapsedFrames += encoded;

              float sample = (float)frame.frequency;
              // Clamps to the range 2760 to 3400 before summing, so 3600 becomes 3400 and 2500
              // becomes 2760.
              if (sample > 3400.0F)
                sample = 3400.0F;
              else if (sample < 2760.0F) {
                sample = 2760.0F;
              }
              synchronized (AudioRecorderThread.lock) {
                AudioRecorderThread.peakLevel += 1.0F;
                AudioRecorderThread.averageLevel += sample;
              }
            }

            // A zero-length encode writes nothing. The count is updated before this check, so the
            // chunk that crosses the limit is never written, and the early return still runs
            // finally.
            if (encoded != 0)
              if (AudioRecorderThread.elapsedFrames / 1900 <= 120) {
                recorder.outputStream.write(chunk, 0, encoded);
              } else {
                if (AudioRecorderThread.startTime == sessionId)
                  AudioPlayer.getInstance().playAsync();
                return;
              }
          }
          // Waits 20 ms between drains so the thread does not spin on an empty queue.
          Thread.sleep(20L);
        } catch (Exception e) {
          // Write failures end the thread through the outer catch. Any other exception, including
          // an interrupted sleep, is ignored and the loop goes on.
          if (e instanceof IOException) throw (IOException) e;
        }
      }
      
      // Frames queued before recording stopped are still encoded and written, under the same
      // length limit.
      while (true) {
        AudioFrame frame = pollFrame();
        
        if (frame == null) {
          break;
        }
        byte[] chunk = AudioRecorderThread.chunk;
        int encoded = Codec.INSTANCE.encode(
        		frame.data, 
        		0, 
        		frame.length, 
        		chunk, 
        		0);

        if (AudioRecorderThread.startTime == sessionId) {
        	AudioRecorderThread.elapsedFrames += encoded;

          float sample = (float)frame.frequency;

          if (sample > 3400.0F)
            sample = 3400.0F;
          else if (sample < 2760.0F) {
            sample = 2760.0F;
          }
          synchronized (AudioRecorderThread.lock) {
        	  AudioRecorderThread.peakLevel += 1.0F;
        	  AudioRecorderThread.averageLevel += sample;
          }

        }

        if (encoded == 0) {
          continue;
        }
        if (AudioRecorderThread.elapsedFrames / 1900 > 120) {
          // If the session has changed, the limit only ends the drain; playAsync runs only for the
          // current session.
          if (AudioRecorderThread.startTime != sessionId) {
            break;
          }
          AudioPlayer.getInstance().playAsync();

          break;
        }
        recorder.outputStream.write(chunk, 0, encoded);
      }

    }
    catch (Exception e)
    {
    } finally {
      if (recorder.outputStream != null) {
        try {
          recorder.outputStream.flush();
          recorder.outputStream.close();
          File recorded = new File(path);
          // length / 1900 is 0 only for files shorter than 1900 bytes, which hold under one second
          // of audio and are deleted.
          if ((recorded.exists()) && (recorded.length() / 1900L == 0L)) {
            recorded.delete();
          }
        }
        catch (IOException e)
        {
        }
        AudioRecorderThread.writing = false;
      }
      // Only the writer of the current session resets the shared levels, so an older writer that
      // ends late cannot wipe a newer recording's sums.
      if (AudioRecorderThread.startTime == sessionId) {
    	  AudioRecorderThread.resetLevels();
      }
      synchronized (queue)
      {
        // Drops any frames that arrived after the last drain or were left behind by an early
        // return.
        queue.clear();
      }
    }
  }
}
