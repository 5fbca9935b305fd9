/*
 * Captures microphone audio as 8 kHz mono 16-bit PCM on its own thread and passes each read, as an
 * AudioFrame, to a RecordWriterThread through that thread's queue. The constructor builds the
 * AudioRecord and sets the static recording flag. run() starts capture, resets the counters and
 * starts a 30 ms level timer, and only then creates the writer, so the writer gets the start time
 * the timer just set. Capture goes on while recording stays true or until the length limit is
 * reached. Most state is static, so two instances would share one recorder, buffer and set of
 * counters.
 */
package app.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.chatroom.component.AudioRecorderView;

import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Timer;

public final class AudioRecorderThread extends Thread {
    public static float peakLevel;
    public static float averageLevel;
    public static boolean recording = false;
    /** Set by RecordWriterThread while it writes the session's file. */
    public static boolean writing = false;
    // 一颗message可以录多长
    private static final int MESSAGE_MAX_LENGTH = 120;
    public static final ArrayList<Float> sampleQueue;
    public static final Object lock = new Object();
    public static int elapsedFrames;
    public static boolean silent = false;
    public static final ArrayList<Float> frameQueue;
    /**
     * Wall-clock millis set by startTimer and handed to both the writer and the level task; run()
     * sets it to 0 when the length limit ends a take.
     */
    public static long startTime = 0L;
    /**
     * Only its length, 320 bytes, is used here, as the read size: 160 16-bit samples, which is 20
     * ms at 8000 Hz and matches the 20 ms sleep per loop.
     */
    public static final byte[] chunk;
    public static AudioRecord recorder;
    /**
     * Sized to the recorder's minimum buffer; each read fills its start, and the whole array is
     * cloned into a frame.
     */
    public static byte[] buffer;
    /**
     * Grows by a fixed 38 on each loop pass, not by the bytes read, and serves as the clock for
     * the length limit.
     */
    public static int bytesRecorded = 0;
    public DataOutputStream outputStream = null;
    public AudioRecorderView listener;
    public Context context;
    /**
     * Runs LevelSampleTask; each startTimer call replaces it and stopCapture cancels it.
     */
    public Timer timer = null;


    static {
        chunk = new byte[320];
        frameQueue = new ArrayList();
        sampleQueue = new ArrayList();
    }

    /**
     * If the AudioRecord cannot be created, the exception is swallowed, recording stays unset and
     * recorder may still be null when run() starts; run() then fails at once and tells the listener,
     * which is kept before the recorder is made.
     */
    public AudioRecorderThread(final Context context, final AudioRecorderView listener) {
        try {
            this.context = context;
            this.listener = listener;
            // sampleRate 8000
            final int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The platform minimum buffer size for this format is used both as the recorder's
            // internal buffer and as the read buffer below.
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
            buffer = new byte[minBufferSize];
            AudioRecorderThread.recording = true;
        } catch (Exception e) {
        }
    }

    /**
     * Zeroes the level readings and the byte counter; run() calls it just before the timer starts,
     * so each take starts the length limit from zero.
     */
    public static void resetLevels() {
        AudioRecorderThread.elapsedFrames = 0;
        AudioRecorderThread.peakLevel = 0.0f;
        AudioRecorderThread.averageLevel = 0.0f;
        AudioRecorderThread.bytesRecorded = 0;
    }

    /** Stops the level timer that startTimer scheduled. */
    public final void stopCapture() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Records the start time and cancels any earlier timer, so this instance never has two level
     * timers running. It then schedules LevelSampleTask with that start time every 30 ms after a
     * 30 ms delay. Any error is swallowed and leaves the timer unset.
     */
    public final void startTimer() {
        try {
            AudioRecorderThread.startTime = System.currentTimeMillis();
            if (this.timer != null) {
                this.timer.cancel();
            }
            this.timer = new Timer();
            final LevelSampleTask task = new LevelSampleTask(AudioRecorderThread.startTime);
            this.timer.schedule(task, 30L, 30L);
        } catch (Exception e) {
        }
    }

    @Override
    public final void run() {
        AudioFrame frame;
        int elapsed = 0;
        // The urgent audio priority keeps reads from falling behind the hardware buffer.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        try {
            AudioRecorderThread.recorder.startRecording();
            AudioRecorderThread.resetLevels();
            // startTimer must run before the writer is built, because the writer is given
            // startTime, which startTimer sets.
            this.startTimer();
            RecordWriterThread recordWriterThread = new RecordWriterThread(this, this.context, AudioRecorderThread.startTime);
            recordWriterThread.start();

            // Loops until another thread clears recording or the length limit breaks out; the flag
            // is a plain static that is read on each pass.
            while (AudioRecorderThread.recording) {
                // Reads at most 320 bytes into the shared buffer; frameSize is the count the call
                // returned.
                int frameSize = AudioRecorderThread.recorder.read(buffer, 0, chunk.length);
                // Each pass adds 38, and 1900 / 38 = 50 passes make one unit of the limit; with
                // the 20 ms sleep, 50 passes take at least a second. The check first fires when
                // elapsed reaches 121 × 1900 = 229,900, on pass 6050.
                elapsed = AudioRecorderThread.bytesRecorded + 38;
                AudioRecorderThread.bytesRecorded = elapsed;

                // 超过录音上限则结束录制
                if ((elapsed / 1900) > MESSAGE_MAX_LENGTH) {
                    // startTime is cleared before AudioPlayer.playAsync() runs and the listener
                    // hears of the finish. The break leaves recording true, and the finally block
                    // still releases the recorder.
                    AudioRecorderThread.startTime = 0L;
                    AudioPlayer.getInstance().playAsync();
                    
                    if (listener != null) {
                        listener.onAudioRecordedFinish();
                    }

                    break;
                }

                frame = new AudioFrame();
                frame.data = null;
                frame.length = 0;
                frame.frequency = 0.0;
                // The frame gets its own copy because the next read overwrites the shared buffer;
                // from here elapsed is reused as the energy sum.
                frame.data = buffer.clone();
                frame.length = frameSize;
                elapsed = 0;

                // Sums the squares of the signed bytes; a byte of -128 adds 16384, so 320 such
                // bytes sum to 5,242,880, well inside int range.
                for (byte element : frame.data) {
                    elapsed += element * element;
                }

                // The mean square is truncated to int and stored in frequency; a sum of 6400 over
                // 320 bytes gives 20.0. A read returning 0 makes the divisor zero, and the cast
                // then yields 0 for a zero sum or Integer.MAX_VALUE otherwise.
                frame.frequency = (int) (elapsed / (float) frameSize);
                // Locks on the queue object itself, so any code that drains it must lock the same
                // object.
                synchronized (recordWriterThread.queue) {
                    recordWriterThread.queue.addLast(frame);
                }

                Thread.sleep(20L);
            }
        } catch (OutOfMemoryError outOfMemoryError) {
            LogUtil.logError(outOfMemoryError);
        } catch (Exception e) {
            Log.e("AudioRecorderThread", "recording failed", e);
            AudioRecorderThread.recording = false;
            if (listener != null) {
                listener.onAudioRecordedFinish();
            }
        } finally {
            // Always stops and releases the recorder and drops the static buffer, so the next take
            // needs a newly constructed AudioRecorderThread. run() does not cancel the level
            // timer; that is left to stopCapture.
            try {
                AudioRecorderThread.recorder.stop();
                AudioRecorderThread.recorder.release();
                AudioRecorderThread.recorder = null;
                AudioRecorderThread.buffer = null;
            } catch (Exception e) {
            }
        }
    }
}
