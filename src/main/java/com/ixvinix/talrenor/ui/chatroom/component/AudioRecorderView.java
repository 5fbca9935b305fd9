/*
 * Runs the chat room's press-to-record voice panel, which inflates its own layout into this
 * RelativeLayout and takes presses through an AudioRecordTouchListener. A press goes through
 * onPressStart, which sets recording, posts resetRunnable, shows the meter and recorder areas, and
 * starts AudioPlayer recording on a new thread. The recorder reports back through
 * onAudioRecordedFinish, which posts a mode-3 timer task to the UI thread. sendAudio reads the
 * saved file path from the message preferences. It either hands that path to
 * AudioRecordCompleteTask on a background thread, or shows the too-short notice, deletes the file
 * and schedules a reset. The methods wrapped in try blocks log only OutOfMemoryError and otherwise
 * return quietly.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrenor.R;
import com.ixvinix.talrenor.audio.AudioMeterView;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;

import app.audio.AudioPlayer;
import app.audio.AudioRecorderThread;
import app.audio.RecordFinishListener;
import app.util.AppUtils;

import ui.ViewUtils;

import java.io.File;

/**
 * 編譯語音,並且送出
 */
public class AudioRecorderView extends RelativeLayout implements RecordFinishListener {
    /**
     * Passed as the mode of the shared ActionClickListener.
     */
    public static final int DEFAULT_MODE = 0;
    public AlertDialog dialog;
    public AudioMeterView meterView = null;
    public RelativeLayout rootLayout = null;
    public RelativeLayout recorderArea = null;
    public RelativeLayout recordTimeLayout = null; // 錄音時間過短時牽開
    public RelativeLayout muteStatusArea = null;
    public RelativeLayout toolbarLayout = null; // cancelAudioBar, 按壓錄音區
    public ProgressBar progressBar = null;
    public TextView timeNowText;
    public OnAudioRecordedListener audioRecordedListener;
    public OnRequirePermissionListener requirePermissionListener;
    public Button cancelButton = null;
    public Button pressButton = null;
    /**
     * Only buttonEnabled has an initializer here, so recording starts false; onPressStart sets
     * recording and setEnableButton writes buttonEnabled.
     */
    public boolean recording, buttonEnabled = true;
    /**
     * The three timer tasks differ only in their mode number (0, 1 or 2). They are built once and
     * posted again on each press, send or timeout, whereas onAudioRecordedFinish builds a fresh
     * task with mode 3 each time.
     */
    public final AudioRecorderTimerTask resetRunnable = new AudioRecorderTimerTask(this, 0);
    public final AudioRecorderTimerTask sendRunnable = new AudioRecorderTimerTask(this, 1);
    public final AudioRecorderTimerTask timeoutRunnable = new AudioRecorderTimerTask(this, 2);
    /**
     * One listener instance serves recordTimeLayout and its first two children, so all three react
     * to clicks the same way.
     */
    public final ActionClickListener clickListener = new ActionClickListener(this, DEFAULT_MODE);

    public AudioRecorderView(Context context) {
        super(context);
        initView();
    }

    public AudioRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from every constructor. Because inflate is given this view as root, the layout is
     * attached here and the returned rootLayout is this view itself. The lookups run in order, so
     * an id that cannot be found throws at that point, and every field after it stays null.
     */
    public void initView() {
        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_chat_room_volumn_meter, this);
            muteStatusArea = rootLayout.findViewById(R.id.audioMuteStatusArea);

            recorderArea = muteStatusArea.findViewById(R.id.audioRecorderArea);
            meterView = recorderArea.findViewById(R.id.audioMeter);
            progressBar = recorderArea.findViewById(R.id.audioProgress);
            // 3800 * 60 gives a maximum of 228000, and setProgress values are measured against it.
            progressBar.setMax(3800 * 60);
            recordTimeLayout = muteStatusArea.findViewById(R.id.recordTimeTooless);
            recordTimeLayout.setOnClickListener(clickListener);
            // These two calls need recordTimeLayout to have at least two children, or getChildAt
            // returns null and the call throws.
            recordTimeLayout.getChildAt(0).setOnClickListener(clickListener);
            recordTimeLayout.getChildAt(1).setOnClickListener(clickListener);

            timeNowText = recorderArea.findViewById(R.id.audioTimeNow);
            toolbarLayout = rootLayout.findViewById(R.id.chatDialogtoolbarAudio);
            cancelButton = toolbarLayout.findViewById(R.id.chatDialogCancelAudioBar);
            pressButton = toolbarLayout.findViewById(R.id.chatDialogPressAudio);
            // These are the raw layout-param values, so a match_parent or wrap_content setting
            // yields -1 or -2 rather than pixels. With 600 by 200, the meter gets setSize(600,
            // 100), which is full width and half height.
            float meterViewWidth = ((LayoutParams) muteStatusArea.getLayoutParams()).width;
            float meterViewHeight = ((LayoutParams) muteStatusArea.getLayoutParams()).height;
            meterView.setSize(meterViewWidth, meterViewHeight / 2.0f);

            pressButton.setOnTouchListener(new AudioRecordTouchListener(this));
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAudioRecordedFinish() {
        // post moves the work onto the view's UI message queue, so the task runs on the main
        // thread whichever thread the recorder calls back from.
        this.post(new AudioRecorderTimerTask(this, 3));
    }

    public static void onPressStart(AudioRecorderView view, View pressView) {
        // The flag, the reset post and the cleared player path all happen before the visibility
        // check. A press while the too-short notice is still shown therefore resets state but
        // starts no recording.
        view.recording = true;
        view.post(view.resetRunnable);
        AudioPlayer.getInstance().currentPath = "";
        if (ViewUtils.isVisible(view.recordTimeLayout)) {
            return;
        }
        AppUtils.setStatus(view.getContext(), 111, "Y", true);

        // The UI switches to recording mode before the recording thread starts: the button shows
        // its release-to-send text, progress is set to 0, the notice is hidden, and the meter
        // areas are shown.
        pressView.setPressed(true);
        view.pressButton.setText(R.string.looseToSend);
        view.setProgress(0);
        ViewUtils.setVisibility(View.GONE, view.recordTimeLayout);
        ViewUtils.setVisibility(View.VISIBLE, view.recorderArea);
        ViewUtils.setVisibility(View.VISIBLE, view.muteStatusArea);

        AudioPlayer player = AudioPlayer.getInstance();
        Context context = view.getContext();
        // startRecording runs on a new thread because stopping an earlier recording joins it.
        new Thread(() -> player.startRecording(context, view)).start();
        // Redraws the meter at once rather than waiting for the next level update.
        view.meterView.invalidate();
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread. It polls every 20 ms while
     * the recorder's writer is still writing the file.
     */
    public static boolean waitForRecorderReady(AudioRecorderView view) {
        // The loop returns true at once if the writer is not writing. diff is whole seconds, so at
        // 120.9 s it is still 120 and waiting goes on; from 121 s it is 121 > 120, which posts
        // timeoutRunnable and returns false. An interrupted sleep lands in the catch and also
        // gives false.
        long start = System.currentTimeMillis();
        try {
            while (AudioRecorderThread.writing) {
                Thread.sleep(20L);
                long diff = (System.currentTimeMillis() - start) / 1000;
                if (diff > 120L) {
                    view.post(view.timeoutRunnable);
                    return false;
                }
            }
            return true;
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Re-enables both buttons, while disableButtons turns off only cancelButton; sendAudio turns
     * off pressButton separately.
     */
    public static void enableButtons(AudioRecorderView view) {
        try {
            view.cancelButton.setEnabled(true);
            view.pressButton.setEnabled(true);
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
    }

    public final void disableButtons() {
        try {
            this.cancelButton.setEnabled(false);
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the area, clears the recorder's stored levels, then redraws the meter so it shows the
     * cleared levels.
     */
    public void closeAudioMuteStatusArea() {
        try {
            ViewUtils.setVisibility(View.GONE, this.muteStatusArea);
            AudioRecorderThread.resetLevels();
            if (this.meterView != null) this.meterView.invalidate();
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
    }

    /**
     * True only for VISIBLE, so INVISIBLE and GONE both give false.
     */
    public boolean isAudioMuteStatusAreaVisiable() {
        try {
            return this.muteStatusArea.getVisibility() == VISIBLE;
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true only while the notice layout is visible and its description text equals the
     * recordDescOK string, which is the text showRecordDescOK sets.
     */
    public boolean isRecHasOK() {
        try {
            if (!ViewUtils.isVisible(this.recordTimeLayout)) {
                return false;
            }
            TextView mTextView = this.recordTimeLayout.findViewById(R.id.recordBlackDesc);
            if (!mTextView.getText().toString().equals(getContext().getString(R.string.recordDescOK))) {
                return false;
            }
            return true;
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
        return true;
    }

    public void sendAudio() {
        try {
            this.post(this.sendRunnable);
            // When the OK notice is up the time counts as 120; otherwise it is bytesRecorded /
            // 1900 in integer division. For example, 1899 bytes gives 0 and takes the too-short
            // path, while 3800 bytes gives 2.
            int mRecordTime = isRecHasOK() ? 120 : (AudioRecorderThread.bytesRecorded / 1900);
            if (mRecordTime != 0) {
                this.pressButton.setText(R.string.longPressToRecord);
                ViewUtils.setVisibility(View.GONE, this.recordTimeLayout);
            }
            // Playback is started on both branches, before the path is read.
            AudioPlayer.getInstance().playAsync();
            SharedPreferences mPrefs = AppPreferences2.messagePrefs;
            String mPath = mPrefs.getString("AUDIO_PATH", "");
            // Any nonzero time hides the mute area and sends the stored path to
            // AudioRecordCompleteTask off the UI thread.
            if (mRecordTime != 0) {
                closeAudioMuteStatusArea();
                AudioRecordCompleteTask task = new AudioRecordCompleteTask(this, mPath);
                new Thread(task).start();
            } else {
                // For a zero time, both buttons are disabled, the too-short text is shown over the
                // hidden recorder area, and the recorded file is deleted.
                disableButtons();
                this.pressButton.setEnabled(false);
                TextView mTextView = this.recordTimeLayout.findViewById(R.id.recordBlackDesc);
                mTextView.setText(R.string.recordTimeTooLess);
                ViewUtils.setVisibility(View.VISIBLE, this.recordTimeLayout);
                ViewUtils.setVisibility(View.INVISIBLE, this.recorderArea);
                File mFile = new File(mPath);
                mFile.delete();
                // One second later AudioRecordResetTask runs on the UI thread.
                this.postDelayed(new AudioRecordResetTask(this), 1000L);
            }
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
    }

    public void setProgress(int progress) {
        try {
            // The null check covers the case where initView stopped before the bar was found.
            if (this.progressBar != null)
                this.progressBar.setProgress(progress);
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
    }

    public void showRecordDescOK() {
        try {
            // Sets the exact text that isRecHasOK compares, which makes sendAudio use the fixed
            // 120 time.
            TextView mTextView = this.recordTimeLayout.findViewById(R.id.recordBlackDesc);
            mTextView.setText(R.string.recordDescOK);
            ViewUtils.setVisibility(View.VISIBLE, this.recordTimeLayout);
            ViewUtils.setVisibility(View.INVISIBLE, this.recorderArea);
        } catch (RuntimeException e) {
        } catch (OutOfMemoryError e) {
            LogUtil.logError(e);
        } catch (Exception e) {
        }
    }

    public void setEnableButton(boolean enabled) {
        // Only stores the flag; this method does not touch either button.
        this.buttonEnabled = enabled;
    }

    public void setOnAudioRecordedListener(OnAudioRecordedListener audioRecordedListener) {
        this.audioRecordedListener = audioRecordedListener;
    }

    public void setOnRequirePermissionListener(OnRequirePermissionListener requirePermissionListener) {
        this.requirePermissionListener = requirePermissionListener;
    }

    /**
     * Carries the permission names that the listener is asked to request.
     */
    public interface OnRequirePermissionListener {
        void onRequirePermission(String[] permissions);
    }

    public interface OnAudioRecordedListener {
        /**
         * Receives the file path of a finished recording.
         */
        void onAudioRecordComplete(String audioPath);
    }
}
