package com.solnonia.pt.voip.linphone.compatibility;

/**
 * The callback for detecting the pinch gesture.
 */
public interface CompatibilityScaleGestureListener {
    /**
     * Returning true tells the detector the scale change was consumed.
     */
    boolean onScale(CompatibilityScaleGestureDetector detector);
}
