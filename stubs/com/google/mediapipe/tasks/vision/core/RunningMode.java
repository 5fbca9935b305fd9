// Stand-in for MediaPipe Tasks (not served by any registry): how a vision task is fed.
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE,
    VIDEO,
    LIVE_STREAM
}
