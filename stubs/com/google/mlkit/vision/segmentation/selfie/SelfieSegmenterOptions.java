// Stand-in for ML Kit selfie segmentation (not served by any registry): the selfie segmenter's
// options (detector mode, raw-size mask).
package com.google.mlkit.vision.segmentation.selfie;

import com.google.mlkit.vision.segmentation.SegmenterOptionsBase;

public class SelfieSegmenterOptions extends SegmenterOptionsBase {
    public static final int STREAM_MODE = 1;
    public static final int SINGLE_IMAGE_MODE = 2;

    /**
     * Never read here, unlike ML Kit, where stream mode smooths masks using earlier frames.
     */
    private final int detectorMode;

    private SelfieSegmenterOptions(int detectorMode, boolean rawSizeMask) {
        super(rawSizeMask);
        this.detectorMode = detectorMode;
    }

    public static class Builder {
        private int detectorMode = STREAM_MODE;
        private boolean rawSizeMask;

        public Builder setDetectorMode(int detectorMode) {
            this.detectorMode = detectorMode;
            return this;
        }

        public Builder enableRawSizeMask() {
            this.rawSizeMask = true;
            return this;
        }

        public SelfieSegmenterOptions build() {
            return new SelfieSegmenterOptions(detectorMode, rawSizeMask);
        }
    }
}
