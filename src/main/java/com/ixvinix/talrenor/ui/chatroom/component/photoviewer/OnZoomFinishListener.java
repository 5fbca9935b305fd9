/*
 * Callbacks for the end of double-tap and pinch zooms, plus onEmergency.
 */
package com.ixvinix.talrenor.ui.chatroom.component.photoviewer;

public interface OnZoomFinishListener {
    void onDoubleTapZooming(float x, float y);

    void onDoubleTapZoomFinish(float x, float y);

    void onPinchToZoomFinish(float x, float y);

    void onEmergency();
}
