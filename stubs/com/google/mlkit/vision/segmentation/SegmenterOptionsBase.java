// Stand-in for ML Kit selfie segmentation (not served by any registry): the options a Segmenter
// is made with.
package com.google.mlkit.vision.segmentation;

public abstract class SegmenterOptionsBase {
    protected final boolean rawSizeMask;

    protected SegmenterOptionsBase(boolean rawSizeMask) {
        this.rawSizeMask = rawSizeMask;
    }
}
