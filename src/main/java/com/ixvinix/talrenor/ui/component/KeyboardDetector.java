/*
 * Infers soft-keyboard visibility from how a host view's height changes between measure passes and
 * reports each change once to an optional listener. A host layout forwards every measure pass to
 * onMeasure, which compares the view's last laid-out height, the newly offered height and the
 * stored window height, then calls postShown or postHidden. Those share one tri-state flag that
 * suppresses repeats, and post the callback to the view's queue so the listener runs after the
 * pass. Every step logs exceptions instead of throwing.
 */
package com.ixvinix.talrenor.ui.component;

import android.view.View;

import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.preference.AppPreferences2;

public class KeyboardDetector {

    private KeyboardChanged keyboardListener;

    /**
     * Null until the first change, so whichever direction comes first is reported; it is set even
     * with no listener, so a listener attached later hears only the next change.
     */
    private Boolean keyboardShown = null;

    public interface KeyboardChanged {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private void notifyHidden() {
        if (keyboardListener != null)
            try {
                keyboardListener.onKeyboardHidden();
            } catch (Exception e) {
                AppLogger.logException(e);
            }
    }

    private void notifyShown() {
        try {
            keyboardListener.onKeyboardShown();
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void postHidden(View v) {
        try {
            if (keyboardShown != null && !keyboardShown)
                return;

            keyboardShown = false;

            v.post(this::notifyHidden);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    private void postShown(View v) {
        try {
            if (keyboardShown != null && keyboardShown)
                return;

            keyboardShown = true;
            if (keyboardListener != null)
                v.post(this::notifyShown);
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void onMeasure(View v, int widthMeasureSpec, int heightMeasureSpec) {
        try {
            int height = v.getHeight();
            int contentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            int displayHeight = AppPreferences2.getWindowHeight();
            // The view shrinking well below the display height means the keyboard is open
            float ratio = (float)displayHeight / contentHeight;
            // Between ratios 1.5 and 1.7 neither branch fires, so small resizes keep the last
            // state; e.g. window 2000 and offered height 1000 give 2.0, reported as shown if the
            // view was taller.
            if (height > contentHeight && ratio > 1.7) {
                postShown(v);
            } else if (height < contentHeight && ratio < 1.5) {
                postHidden(v);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    public void setKeyboardStateChangedListener(KeyboardChanged listener) {
        this.keyboardListener = listener;
    }
}
