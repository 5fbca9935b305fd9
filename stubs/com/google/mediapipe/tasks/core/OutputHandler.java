// Stand-in for MediaPipe Tasks (not served by any registry): the listener of a live-stream task's
// results.
package com.google.mediapipe.tasks.core;

public class OutputHandler {
    private OutputHandler() {
    }

    public interface ResultListener<OutputT, InputT> {
        void run(OutputT result, InputT input);
    }
}
