// Stand-in for MediaPipe Tasks (not served by any registry): where a model would run.
package com.google.mediapipe.tasks.core;

public enum Delegate {
    CPU,
    GPU
}
