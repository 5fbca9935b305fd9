// Stand-in for MediaPipe Tasks (not served by any registry): the confidence masks of one frame.
package com.google.mediapipe.tasks.vision.imagesegmenter;

import com.google.mediapipe.framework.image.MPImage;

import java.util.List;
import java.util.Optional;

public class ImageSegmenterResult {
    private final List<MPImage> confidenceMasks;
    private final long timestampMs;

    ImageSegmenterResult(List<MPImage> confidenceMasks, long timestampMs) {
        this.confidenceMasks = confidenceMasks;
        this.timestampMs = timestampMs;
    }

    public Optional<List<MPImage>> confidenceMasks() {
        return Optional.ofNullable(confidenceMasks);
    }

    public long timestampMs() {
        return timestampMs;
    }
}
