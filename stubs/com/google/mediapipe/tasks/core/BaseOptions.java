// Stand-in for MediaPipe Tasks (not served by any registry): a task's model and delegate.
package com.google.mediapipe.tasks.core;

public class BaseOptions {
    private final Delegate delegate;
    private final String modelAssetPath;

    private BaseOptions(Delegate delegate, String modelAssetPath) {
        this.delegate = delegate;
        this.modelAssetPath = modelAssetPath;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Delegate delegate = Delegate.CPU;
        private String modelAssetPath;

        public Builder setDelegate(Delegate delegate) {
            this.delegate = delegate;
            return this;
        }

        public Builder setModelAssetPath(String modelAssetPath) {
            this.modelAssetPath = modelAssetPath;
            return this;
        }

        /**
         * Unlike MediaPipe, build() here accepts options with no model path set, where MediaPipe
         * throws.
         */
        public BaseOptions build() {
            return new BaseOptions(delegate, modelAssetPath);
        }
    }
}
