// Stand-in for MediaPipe Tasks (not served by any registry): told of a failed task run.
package com.google.mediapipe.tasks.core;

public interface ErrorListener {
    void onError(RuntimeException e);
}
