/*
 * Routes each touch event to a scale detector and a GestureDetector and turns their results into
 * calls on one OnTouchListener. The scale detector is the platform one or the in-package fallback,
 * chosen at construction, and sees only multi-pointer events while pinch zoom is enabled. The
 * gesture detector is skipped while a pinch is in progress. The listener adapters write flinging,
 * scaling and scaleEnded during those calls, and onTouchEvent reads them afterwards, so the order
 * of its steps matters.
 */
package com.ixvinix.talrenor.ui.chatroom.component.photoviewer;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class TouchDelegate {
    public final GestureDetector gestureDetector;
    public final TouchDelegate.OnTouchListener touchListener;
    public LegencyScaleGestureDetector legacyScaleDetector;
    public ScaleGestureDetector scaleDetector;
    public boolean useLegacy;
    public boolean flinging;
    public boolean scaling;
    public boolean scaleEnded;
    public ScaleListener scaleListener;
    public boolean pinchZoomEnabled;

    public TouchDelegate(Context context, TouchDelegate.OnTouchListener touchListener, boolean pinchZoomEnabled) {
        this.scaleEnded = false;
        this.pinchZoomEnabled = pinchZoomEnabled;
        GestureListener gestureListener = new GestureListener(this);
        this.gestureDetector = new GestureDetector(context, gestureListener);
        if (pinchZoomEnabled) {
            // If the platform scale detector class can't be loaded, the NoClassDefFoundError
            // switches to the legacy detector.
            try {
                this.scaleListener = new ScaleListener(this);
                this.scaleDetector = new ScaleGestureDetector(context, this.scaleListener);
            } catch (NoClassDefFoundError error) {
                Log.e("TouchDelegate", "Older android", error);
                this.useLegacy = true;
                this.scaleListener = null;
                this.scaleDetector = null;
                LegacyScaleListener legacyListener = new LegacyScaleListener(this);
                this.legacyScaleDetector = new LegencyScaleGestureDetector(context, legacyListener);
            }
        }

        this.touchListener = touchListener;
        // With long press off, a finger held still keeps producing scroll callbacks rather than a
        // long-press event.
        this.gestureDetector.setIsLongpressEnabled(false);
    }

    public void setPinchZoomEnabled(boolean enabled) {
        this.pinchZoomEnabled = enabled;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        boolean handled;
        // Single-pointer events never reach a scale detector.
        if (this.pinchZoomEnabled && (this.legacyScaleDetector != null || this.scaleDetector != null) && pointerCount > 1) {
            if (!this.useLegacy) {
                handled = this.scaleDetector.onTouchEvent(event);
            } else {
                handled = this.legacyScaleDetector.onTouchEvent(event);
            }
        } else {
            handled = false;
        }

        if (!this.scaling) {
            handled |= this.gestureDetector.onTouchEvent(event);
        }

        // When the last finger lifts, this reports a fling-up if onFling ran during the gesture
        // and a move-up otherwise. It is skipped when a pinch ended during this same event.
        if (!this.scaleEnded && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            if (this.flinging) {
                handled |= this.touchListener.onFlingUp(event);
            } else {
                handled |= this.touchListener.onMoveUp(event, false);
            }

            this.flinging = false;
        }

        // scaleEnded lasts only for the event during which it was set.
        this.scaleEnded = false;
        // A plain ACTION_UP that arrives while scaling is still set forces the pinch to end.
        if (event.getAction() == MotionEvent.ACTION_UP && this.scaling) {
            this.scaleListener.onScaleEnd(this.scaleDetector);
        }

        return handled;
    }

    public interface OnTouchListener {
        boolean onSingleTapUp(MotionEvent event);

        boolean onDown(MotionEvent event, float x, float y);

        boolean onMove(MotionEvent event, float distanceX, float distanceY);

        boolean onMoveUp(MotionEvent event, boolean cancelled);

        boolean onFlingUp(MotionEvent event);

        boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY);

        boolean onDoubleClick(MotionEvent event, float x, float y);

        boolean onPinchToZoom(MotionEvent event, float[] focus, float scaleFactor);

        boolean onBeginPinchToZoom(MotionEvent event, float[] focus);

        void onEndPinchToZoom();
    }
}
