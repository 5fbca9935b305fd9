/*
 * A timer task that turns the level sums gathered by RecordWriterThread into one sample per tick.
 * Each run first checks that its session is still the current recording and cancels itself if not.
 * It then takes the mean of the values accumulated since the last tick, resets the sums, and
 * appends the elapsed seconds and that mean to two parallel queues. startTime serves both as the
 * session key and as the millisecond origin for elapsed time.
 */
package app.audio;

import com.ixvinix.talrenor.global.component.DynamicData;

import java.util.TimerTask;

public final class LevelSampleTask extends TimerTask
{
  public final long sessionId;

  public LevelSampleTask(long sessionId)
  {
    this.sessionId = sessionId;
  }

  public final void run() {
    try {
      boolean active = true;
      if ((AudioRecorderThread.startTime != sessionId) || (!DynamicData.isRecording) || (!AudioRecorderThread.recording))
        active = false;
      if (!active) {
        cancel();
        return;
      }

      float sample = 2760.0F;
      synchronized (AudioRecorderThread.lock) {
        if (AudioRecorderThread.averageLevel > 0.0F) {
          // peakLevel holds a count and averageLevel a sum, so for example 2800, 3000 and 3400
          // give 9200 / 3 ≈ 3066.7. If nothing has accumulated, the floor value 2760 is used.
          sample = AudioRecorderThread.averageLevel / AudioRecorderThread.peakLevel;
          AudioRecorderThread.peakLevel = 0.0F;
          AudioRecorderThread.averageLevel = 0.0F;
        }
      }

      float f = (System.currentTimeMillis() - AudioRecorderThread.startTime) / 1000.0F;
      AudioRecorderThread.frameQueue.add(Float.valueOf(f));
      AudioRecorderThread.sampleQueue.add(Float.valueOf(sample));

    }
    catch (Exception e)
    {
    }
  }
}
