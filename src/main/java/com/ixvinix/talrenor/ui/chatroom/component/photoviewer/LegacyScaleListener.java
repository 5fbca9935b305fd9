/*
 * Bridges the in-package pinch detector to the delegate's pinch callbacks, always passing a null
 * event, the focus in a reused two-element array, and the scale factor. While a pinch runs it
 * keeps the delegate's scaling flag set, which stops TouchDelegate from feeding its gesture
 * detector. On end it sets scaleEnded, so that event's lift is not also reported as a move-up.
 */
package com.ixvinix.talrenor.ui.chatroom.component.photoviewer;

public final class LegacyScaleListener extends LegencyScaleGestureDetector.SimpleOnScaleGestureListener {
    public final TouchDelegate delegate;
    /**
     * Reused on every callback as {x, y}, so its values change on the next scale event and are
     * zeroed at the end.
     */
    public final float[] focusPoint;

    public LegacyScaleListener(TouchDelegate delegate) {
        focusPoint = new float[2];
        this.delegate = delegate;
    }

    @Override
    public final boolean onScaleBegin(LegencyScaleGestureDetector detector) {
        this.delegate.scaling = true;
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        this.focusPoint[0] = focusX;
        this.focusPoint[1] = focusY;
        return this.delegate.touchListener.onBeginPinchToZoom(null, this.focusPoint);
    }

    @Override
    public final boolean onScale(LegencyScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        this.focusPoint[0] = focusX;
        this.focusPoint[1] = focusY;
        return this.delegate.touchListener.onPinchToZoom(null, this.focusPoint, scaleFactor);
    }

    @Override
    public final void onScaleEnd(LegencyScaleGestureDetector detector) {
        this.delegate.scaleEnded = true;
        this.delegate.scaling = false;
        this.focusPoint[0] = 0.0F;
        this.focusPoint[1] = 0.0F;
        this.delegate.touchListener.onEndPinchToZoom();
    }
}
