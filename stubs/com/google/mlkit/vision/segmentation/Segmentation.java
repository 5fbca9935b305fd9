// Stand-in for ML Kit selfie segmentation (com.google.mlkit:segmentation-selfie, which no registry
// serves): gives a Segmenter that marks every pixel as the person; no model runs.
package com.google.mlkit.vision.segmentation;

public final class Segmentation {
    private Segmentation() {
    }

    public static Segmenter getClient(SegmenterOptionsBase options) {
        return new Segmenter(options);
    }
}
