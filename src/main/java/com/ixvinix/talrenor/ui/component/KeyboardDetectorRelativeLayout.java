/*
 * A RelativeLayout that forwards every measure pass to a private KeyboardDetector, exposed by
 * getKeyboardDetection so a listener can be attached.
 */
package com.ixvinix.talrenor.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardDetectorRelativeLayout extends RelativeLayout {
    private final KeyboardDetector keyboardDetection = new KeyboardDetector();

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardDetectorRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardDetector getKeyboardDetection() {
        return keyboardDetection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs after the parent's measure; the detector reads the previous layout height and the
        // newly offered spec height.
        keyboardDetection.onMeasure(this, widthMeasureSpec, heightMeasureSpec);
    }
}
