// Stand-in for MediaPipe (not served by any registry): wraps a buffer of values as an MPImage.
package com.google.mediapipe.framework.image;

import java.nio.ByteBuffer;

public class ByteBufferImageBuilder {
    private final ByteBuffer buffer;
    private final int width;
    private final int height;

    public ByteBufferImageBuilder(ByteBuffer buffer, int width, int height) {
        this.buffer = buffer;
        this.width = width;
        this.height = height;
    }

    public MPImage build() {
        return new MPImage(null, buffer, width, height);
    }
}
