// Stand-in for MediaPipe's image segmenter (com.google.mediapipe:tasks-vision, which no registry
// serves): no model runs. In live-stream mode segmentAsync reports at once to the result listener
// one confidence mask, at the image's size, that marks every pixel as the person (1.0).
package com.google.mediapipe.tasks.vision.imagesegmenter;

import android.content.Context;

import com.google.mediapipe.framework.image.ByteBufferImageBuilder;
import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;

public class ImageSegmenter {
    private final ImageSegmenterOptions options;
    private long lastTimestampMs = Long.MIN_VALUE;

    private ImageSegmenter(ImageSegmenterOptions options) {
        this.options = options;
    }

    /**
     * The context and the base options go unused and no model is loaded, unlike MediaPipe, which
     * loads the model here and throws when it cannot.
     */
    public static ImageSegmenter createFromOptions(Context context, ImageSegmenterOptions options) {
        return new ImageSegmenter(options);
    }

    public void segmentAsync(MPImage image, long timestampMs) {
        if (options.runningMode != RunningMode.LIVE_STREAM) {
            throw new IllegalStateException("segmentAsync needs the live-stream mode");
        }
        // Live-stream timestamps must keep increasing, as MediaPipe requires.
        if (timestampMs <= lastTimestampMs) {
            if (options.errorListener != null) {
                options.errorListener.onError(new IllegalArgumentException("timestamp not increasing"));
            }
            return;
        }
        lastTimestampMs = timestampMs;
        int width = image.getWidth();
        int height = image.getHeight();
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        for (int i = 0; i < width * height; i++) {
            buffer.putFloat(1f);
        }
        buffer.rewind();
        MPImage mask = new ByteBufferImageBuilder(buffer, width, height).build();
        ImageSegmenterResult result = new ImageSegmenterResult(
                options.outputConfidenceMasks ? Collections.singletonList(mask) : null, timestampMs);
        if (options.resultListener != null) {
            options.resultListener.run(result, image);
        }
    }

    /** No model runs, so nothing is held to free. */
    public void close() {
    }

    public static class ImageSegmenterOptions {
        final RunningMode runningMode;
        final boolean outputConfidenceMasks;
        final OutputHandler.ResultListener<ImageSegmenterResult, MPImage> resultListener;
        final ErrorListener errorListener;

        private ImageSegmenterOptions(Builder builder) {
            this.runningMode = builder.runningMode;
            this.outputConfidenceMasks = builder.outputConfidenceMasks;
            this.resultListener = builder.resultListener;
            this.errorListener = builder.errorListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private BaseOptions baseOptions;
            private RunningMode runningMode = RunningMode.IMAGE;
            /**
             * This flag is stored but never read and no category mask is ever produced, unlike
             * MediaPipe, which adds one to the result when the flag is set.
             */
            private boolean outputCategoryMask = true;
            private boolean outputConfidenceMasks = true;
            private OutputHandler.ResultListener<ImageSegmenterResult, MPImage> resultListener;
            private ErrorListener errorListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public Builder setOutputCategoryMask(boolean outputCategoryMask) {
                this.outputCategoryMask = outputCategoryMask;
                return this;
            }

            public Builder setOutputConfidenceMasks(boolean outputConfidenceMasks) {
                this.outputConfidenceMasks = outputConfidenceMasks;
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<ImageSegmenterResult, MPImage> resultListener) {
                this.resultListener = resultListener;
                return this;
            }

            public Builder setErrorListener(ErrorListener errorListener) {
                this.errorListener = errorListener;
                return this;
            }

            /**
             * Only the live-stream rule is checked here, whereas MediaPipe also rejects a result
             * listener given in image or video mode.
             */
            public ImageSegmenterOptions build() {
                if (runningMode == RunningMode.LIVE_STREAM && resultListener == null) {
                    throw new IllegalArgumentException("the live-stream mode needs a result listener");
                }
                return new ImageSegmenterOptions(this);
            }
        }
    }
}
