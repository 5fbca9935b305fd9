/*
 * Animates a double-tap zoom one frame per run. Each frame computes progress from the time elapsed
 * since startTime over 500 ms. It gets a scale between the start and target scales and offsets
 * toward the target point. It reads the view's current translation from displayMatrix, writes
 * scale and translation into the view's zoomMatrix and calls applyZoomMatrix. The runnable reposts
 * itself on the view until progress reaches 1, reporting centerX and centerY to the listener each
 * frame and once more on finish.
 */
package app.zoom;

import android.graphics.Matrix;

import app.util.StringHelpers;
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.ImageViewTouch;
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.OnZoomFinishListener;

public final class DoubleTapZoomRunnable implements Runnable {
    public DoubleTapZoomRunnable(ImageViewTouch imageViewTouch, long startTime, int startX, int targetX, int startY, int targetY, float startScale, float targetScale, int centerX, int centerY) {
        this.view = imageViewTouch;
        this.startTime = startTime;
        this.startX = startX;
        this.targetX = targetX;
        this.startY = startY;
        this.targetY = targetY;
        this.startScale = startScale;
        this.targetScale = targetScale;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public final void run() {
        // Elapsed time is capped at 500 ms so progress never exceeds 1; for example 250 ms gives
        // progress 0.5 and offsetX = 0.5 * (startX - targetX).
        float elapsed = Math.min(500.0F, System.currentTimeMillis() - this.startTime);

        float startScale = this.startScale;
        float deltaX = this.startX - this.targetX;
        float duration = 500f;

        float progress = (elapsed / duration);
        float offsetX = (progress * deltaX);

        float deltaY = this.startY - this.targetY;
        float offsetY = (progress * deltaY);

        float scale = StringHelpers.interpolate(this.targetScale, startScale, progress, startScale);

        // Current translation of the displayed image, or 0 when no matrix is set.
        float[] values = this.view.matrixValues;
        Matrix matrix = this.view.displayMatrix;
        float translateX;
        if (matrix != null) {
            matrix.getValues(values);
            // Index 2 of the nine-value Android matrix array is the X translation.
            translateX = values[2];
        } else {
            translateX = 0.0F;
        }
        int lastX = (int) translateX;
        // The same shared values array is refilled here, and index 5 holds the Y translation.
        Matrix displayMatrix = this.view.displayMatrix;
        float translateY = 0.0F;
        if (displayMatrix != null) {
            displayMatrix.getValues(values);
            translateY = values[5];
        }
        int lastY = (int) translateY;

        this.view.zoomMatrix.reset();

        this.view.zoomMatrix.setScale(scale, scale);

        // The double negation cancels, so the translation is lastX - offsetX - lastX * scale. This
        // scales about lastX and then shifts by -offsetX. For example, with lastX 100, scale 2 and
        // offsetX 20 the translation is -120, and point 100 maps to 80.
        this.view.zoomMatrix.postTranslate(-(-(lastX - (int) offsetX - lastX * scale)),
                -(-(lastY - (int) offsetY - lastY * scale)));

        this.view.applyZoomMatrix();
        int ty = this.centerY;
        int tx = this.centerX;

        // The final frame has elapsed clamped to exactly 500, so it does not repost and reports
        // finish instead.
        if (elapsed < duration) {
            this.view.post(this);
            OnZoomFinishListener listener = this.view.onZoomFinishListener;
            if (listener != null) {
                listener.onDoubleTapZooming(tx, ty);
            }
        } else {
            OnZoomFinishListener listener = this.view.onZoomFinishListener;
            if (listener != null) {
                listener.onDoubleTapZoomFinish(tx, ty);
            }
        }
    }

    public final ImageViewTouch view;
    public final float startScale;
    public final long startTime;
    public final float targetScale;
    public final int startX;
    public final int targetX;
    public final int startY;
    public final int targetY;
    public final int centerX;
    public final int centerY;
}
