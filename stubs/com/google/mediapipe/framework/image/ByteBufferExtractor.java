// Stand-in for MediaPipe (not served by any registry): the buffer an MPImage was built on.
package com.google.mediapipe.framework.image;

import java.nio.ByteBuffer;

public final class ByteBufferExtractor {
    private ByteBufferExtractor() {
    }

    public static ByteBuffer extract(MPImage image) {
        if (image.buffer == null) {
            throw new IllegalArgumentException("the image holds no buffer");
        }
        return image.buffer.duplicate().order(image.buffer.order());
    }
}
