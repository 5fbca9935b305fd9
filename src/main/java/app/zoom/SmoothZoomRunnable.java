/*
 * Animates a zoom back to the unscaled image over 500 ms, one frame per run. Each frame moves the
 * scale linearly from startScale to 1 and the translation from centerX, centerY to 0. It writes
 * both into the view's zoomMatrix and applies it. Until time runs out the runnable reposts itself
 * and reports targetX and targetY as zooming. The last frame applies a plain reset matrix,
 * requests a layout and reports finish.
 */
package app.zoom;

import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.ImageViewTouch;
import com.ixvinix.talrenor.ui.chatroom.component.photoviewer.OnZoomFinishListener;

public final class SmoothZoomRunnable implements Runnable {
    public SmoothZoomRunnable(ImageViewTouch imageViewTouch, long startTime, float startScale, int centerX, int centerY, int targetX, int targetY) {
        this.view = imageViewTouch;
        this.startTime = startTime;
        this.startScale = startScale;
        this.centerX = centerX;
        this.centerY = centerY;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    @Override
    public final void run() {
        // The animation lasts 500 ms; the runnable reposts itself until then.
        float thisTime = Math.min(500.0F, System.currentTimeMillis() - this.startTime);
        float duration = 500.0F;
        float progress = thisTime / duration;

        float startScale = this.startScale;
        // Linear interpolation to 1; for example startScale 2 at progress 0.5 gives 1.5.
        float scale = (((1.0f - startScale) * progress) + startScale);
        float centerX = this.centerX;
        // Translation shrinks to zero; for example centerX 200 at progress 0.25 gives 150.
        float translateX = centerX - (progress * centerX);
        float centerY = this.centerY;
        float translateY = centerY - (progress * centerY);

        ImageViewTouch targetImage = this.view;
        targetImage.zoomMatrix.reset();

        // At exactly 500 ms the reset identity matrix is applied as is. That avoids any rounding
        // left in (1 - startScale) + startScale.
        if (thisTime != 500.0F) {
            targetImage.zoomMatrix.setScale(scale, scale);
            targetImage.zoomMatrix.postTranslate(translateX, translateY);
        }
        targetImage.applyZoomMatrix();
        int targetY = this.targetY;
        int targetX = this.targetX;

        if (thisTime < 500.0F) {
            this.view.post(this);
            OnZoomFinishListener listener = this.view.onZoomFinishListener;
            if (listener != null) {
                listener.onDoubleTapZooming(targetX, targetY);
                return;
            }
            return;
        }
        // Only the final frame requests a layout, after the identity matrix has been applied.
        this.view.requestLayout();
        OnZoomFinishListener listener = this.view.onZoomFinishListener;
        if (listener != null) {
            listener.onDoubleTapZoomFinish(targetX, targetY);
        }
    }

    public final ImageViewTouch view;
    public final float startScale;
    public final long startTime;
    public final int centerX;
    public final int centerY;
    public final int targetX;
    public final int targetY;
}
