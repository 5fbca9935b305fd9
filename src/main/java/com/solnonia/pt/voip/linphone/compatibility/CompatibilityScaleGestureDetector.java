/*
 * Adapts the platform pinch detector to a single listener: touch events go in through
 * onTouchEvent, the wrapped detector calls onScale here, and each step is handed to the listener
 * with this object so it can read getScaleFactor. After destroy nulls both fields, getScaleFactor
 * and onTouchEvent must not be called.
 */
package com.solnonia.pt.voip.linphone.compatibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Subclass to manage the pinch gesture detector between API 8 and above including 8.
 */
@TargetApi(8)
public class CompatibilityScaleGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private ScaleGestureDetector detector;
    private CompatibilityScaleGestureListener listener;

    public CompatibilityScaleGestureDetector(Context context) {
        detector = new ScaleGestureDetector(context, this);
    }

    public void destroy(){
        listener = null;
        detector = null;
    }

    public float getScaleFactor(){
        return detector.getScaleFactor();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false leaves the step unhandled, so the detector keeps accumulating movement
        // until a listener handles one.
        if(listener == null)
            return false;

        return listener.onScale(this);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        return detector.onTouchEvent(motionEvent);
    }

    public void setOnScaleListener(CompatibilityScaleGestureListener listener) {
        this.listener = listener;
    }

}
