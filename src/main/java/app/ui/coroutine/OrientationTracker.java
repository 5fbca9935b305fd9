/*
 * Reads the device orientation sensor and sets two fragment fields. deviceOrientation is a coarse
 * quarter-turn bucket; uiRotation changes only near the four exact angles. Whenever uiRotation
 * changes, the elapsed-time label is counter-rotated. The switch-camera button is also
 * counter-rotated, unless recording is on, in which case it is hidden. toDisplayRotation does the
 * angle mapping and animateRotation runs the ValueAnimator.
 */
package app.ui.coroutine;

import android.animation.ValueAnimator;
import android.view.OrientationEventListener;
import android.view.View;

import com.ixvinix.talrenor.ui.video.fragment.VideoRecordFragment;

public final class OrientationTracker extends OrientationEventListener {

    public final VideoRecordFragment fragment;

    public OrientationTracker(VideoRecordFragment videoRecordFragment) {
        super(videoRecordFragment.requireActivity());
        this.fragment = videoRecordFragment;
    }

    // Maps a device rotation to the counter-rotation of the views; 0 becomes 360 unless keepZero is set
    public static int toDisplayRotation(int rotation, boolean keepZero) {
        // Using 360 lets a turn between 0 and 90 animate from 360 to 270, a quarter turn, instead
        // of 0 to 270, three quarters. keepZero is for the 0 and 270 wrap case below.
        if (rotation == 0) {
            return !keepZero ? 360 : 0;
        }

        if (rotation == 90) {
            return 270;
        }
        if (rotation == 180) {
            return 180;
        }
        // Any value other than 0, 90, 180 or 270 maps to 0.
        return rotation == 270 ? 90 : 0;
    }

    public static void animateRotation(View view, float from, float to, int duration) {
        // Each call starts a new animator whose update listener writes the current value into the
        // view's rotation. A duration of 0 applies the end value at once.
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(from, to);
        valueAnimator.setDuration((long) duration);
        valueAnimator.addUpdateListener(new RotationAnimListener(view));
        valueAnimator.start();
    }

    @Override
    public final void onOrientationChanged(int orientation) {
        int diff;
        // The flat-device value is ignored.
        if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            VideoRecordFragment videoRecordFragment = this.fragment;
            // Each bucket is 90 degrees wide and centred on a quarter turn. For example, 100 gives
            // 90 and 330 gives 0.
            if (orientation > 315 || orientation <= 45) {
                videoRecordFragment.deviceOrientation = 0;
            } else if (orientation <= 135) {
                videoRecordFragment.deviceOrientation = 90;
            } else if (orientation <= 225) {
                videoRecordFragment.deviceOrientation = 180;
            } else {
                videoRecordFragment.deviceOrientation = 270;
            }
            // uiRotation moves only inside 30-degree windows around 0, 90, 180 and 270. Between
            // them it keeps its old value, so an angle of 60 changes nothing.
            int previousRotation = videoRecordFragment.uiRotation;
            if (orientation > 345 || orientation <= 15) {
                videoRecordFragment.uiRotation = 0;
            } else if (orientation > 75 && orientation <= 105) {
                videoRecordFragment.uiRotation = 90;
            } else if (orientation > 165 && orientation <= 195) {
                videoRecordFragment.uiRotation = 180;
            } else if (orientation > 255 && orientation <= 285) {
                videoRecordFragment.uiRotation = 270;
            }
            int newRotation = videoRecordFragment.uiRotation;
            // A value of -1 means no rotation has been set yet, and nothing is animated.
            if (newRotation != -1) {
                // This is the first known rotation. From and to are equal and the duration is 0,
                // so the views snap straight to it.
                if (previousRotation == -1) {
                    animateRotation(videoRecordFragment.timeTextView, (float) toDisplayRotation(newRotation, false), (float) toDisplayRotation(videoRecordFragment.uiRotation, false), 0);
                    // While recording, the switch button's animation is cleared, the button is
                    // hidden instead of rotated, and the method returns.
                    if (videoRecordFragment.isRecording) {
                        videoRecordFragment.switchCameraButton.clearAnimation();
                        videoRecordFragment.switchCameraButton.setVisibility(View.GONE);
                        return;
                    }
                    animateRotation(videoRecordFragment.switchCameraButton, (float) toDisplayRotation(videoRecordFragment.uiRotation, false), (float) toDisplayRotation(videoRecordFragment.uiRotation, false), 0);
                } else if (newRotation != previousRotation) {
                    // A change of at most a quarter turn maps 0 to 360. For example, 0 to 90
                    // animates 360 to 270, and 90 to 0 animates 270 to 360.
                    diff = newRotation - previousRotation;
                    if (diff <= 90 && diff >= -90) {
                        animateRotation(videoRecordFragment.timeTextView, (float) toDisplayRotation(previousRotation, false), (float) toDisplayRotation(videoRecordFragment.uiRotation, false), 500);
                        if (videoRecordFragment.isRecording) {
                            videoRecordFragment.switchCameraButton.clearAnimation();
                            videoRecordFragment.switchCameraButton.setVisibility(View.GONE);
                            return;
                        }
                        animateRotation(videoRecordFragment.switchCameraButton, (float) toDisplayRotation(previousRotation, false), (float) toDisplayRotation(videoRecordFragment.uiRotation, false), 500);
                        return;
                    }
                    // Larger jumps take keepZero. For example, 0 to 270 gives diff 270 and
                    // animates 0 to 90, and 270 to 0 animates 90 to 0. Each is a quarter turn
                    // instead of three.
                    animateRotation(videoRecordFragment.timeTextView, (float) toDisplayRotation(previousRotation, true), (float) toDisplayRotation(videoRecordFragment.uiRotation, true), 500);
                    if (videoRecordFragment.isRecording) {
                        videoRecordFragment.switchCameraButton.clearAnimation();
                        videoRecordFragment.switchCameraButton.setVisibility(View.GONE);
                        return;
                    }
                    animateRotation(videoRecordFragment.switchCameraButton, (float) toDisplayRotation(previousRotation, true), (float) toDisplayRotation(videoRecordFragment.uiRotation, true), 500);
                }
            }
        }
    }
}
