package com.ixvinix.talrenor.ui.chatroom.component.photoviewer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.zoom.DoubleTapZoomRunnable;
import app.zoom.SmoothZoomRunnable;

/**
 * Image view of the photo viewers: the picture fits the view (displayMatrix) and the user's zoom
 * (zoomMatrix) is applied on top of it. Pinch zooms between 1x and MAX_SCALE, a drag pans a zoomed
 * picture, a double tap zooms in to DOUBLE_TAP_SCALE around the tap or animates back to 1x.
 */
public class ImageViewTouch extends AppCompatImageView implements TouchDelegate.OnTouchListener {
    public static final float MAX_SCALE = 4.0F;
    public static final float DOUBLE_TAP_SCALE = 2.0F;

    /** The picture fitted and centred in the view, without zoom. */
    public final Matrix displayMatrix = new Matrix();
    /** The user's zoom and pan, applied after displayMatrix. */
    public final Matrix zoomMatrix = new Matrix();
    public final float[] matrixValues = new float[9];
    public OnZoomFinishListener onZoomFinishListener;
    public final TouchDelegate touchDelegate;

    public ImageViewTouch(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        touchDelegate = new TouchDelegate(context, this, true);
    }

    public void setOnZoomFinishListener(OnZoomFinishListener listener) {
        onZoomFinishListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoomMatrix.reset();
        fitDisplayMatrix();
        applyZoomMatrix();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitDisplayMatrix();
            applyZoomMatrix();
        }
    }

    /** Scales the picture to fit the view, keeping its proportions, and centres it. */
    public void fitDisplayMatrix() {
        displayMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / (float) width, viewHeight / (float) height);
        displayMatrix.setScale(scale, scale);
        displayMatrix.postTranslate((viewWidth - width * scale) / 2F, (viewHeight - height * scale) / 2F);
    }

    /** Shows the picture with the zoom applied on top of the fitted matrix. */
    public void applyZoomMatrix() {
        Matrix matrix = new Matrix(displayMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
        invalidate();
    }

    public float getZoomScale() {
        zoomMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public boolean isZoomIn() {
        return getZoomScale() > 1.01F;
    }

    /** Keeps a zoomed picture covering the view: no gap opens at an edge while panning. */
    private void constrainPan() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix matrix = new Matrix(displayMatrix);
        matrix.postConcat(zoomMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        int width = getWidth();
        int height = getHeight();
        if (rect.width() <= width) {
            dx = (width - rect.width()) / 2F - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < width) {
            dx = width - rect.right;
        }
        if (rect.height() <= height) {
            dy = (height - rect.height()) / 2F - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < height) {
            dy = height - rect.bottom;
        }
        zoomMatrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchDelegate.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event, float x, float y) {
        return true;
    }

    @Override
    public boolean onMove(MotionEvent event, float distanceX, float distanceY) {
        if (!isZoomIn()) {
            return false;
        }
        zoomMatrix.postTranslate(-distanceX, -distanceY);
        constrainPan();
        applyZoomMatrix();
        return true;
    }

    @Override
    public boolean onMoveUp(MotionEvent event, boolean cancelled) {
        return false;
    }

    @Override
    public boolean onFlingUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
        return false;
    }

    /** Zoomed in: animates back to 1x. Not zoomed: zooms in around the tapped point. */
    @Override
    public boolean onDoubleClick(MotionEvent event, float x, float y) {
        long now = System.currentTimeMillis();
        if (isZoomIn()) {
            zoomMatrix.getValues(matrixValues);
            post(new SmoothZoomRunnable(this, now, matrixValues[Matrix.MSCALE_X],
                    (int) matrixValues[Matrix.MTRANS_X], (int) matrixValues[Matrix.MTRANS_Y], (int) x, (int) y));
        } else {
            displayMatrix.getValues(matrixValues);
            float left = matrixValues[Matrix.MTRANS_X];
            float top = matrixValues[Matrix.MTRANS_Y];
            // The tapped point keeps its place: the picture's edge moves by (tap - edge) * (scale - 1).
            post(new DoubleTapZoomRunnable(this, now, (int) ((x - left) * (DOUBLE_TAP_SCALE - 1)), 0,
                    (int) ((y - top) * (DOUBLE_TAP_SCALE - 1)), 0, 1.0F, DOUBLE_TAP_SCALE, (int) x, (int) y));
        }
        return true;
    }

    @Override
    public boolean onPinchToZoom(MotionEvent event, float[] focus, float scaleFactor) {
        float scale = getZoomScale();
        float target = Math.max(1.0F, Math.min(MAX_SCALE, scale * scaleFactor));
        float factor = target / scale;
        zoomMatrix.postScale(factor, factor, focus[0], focus[1]);
        constrainPan();
        applyZoomMatrix();
        return true;
    }

    @Override
    public boolean onBeginPinchToZoom(MotionEvent event, float[] focus) {
        return true;
    }

    @Override
    public void onEndPinchToZoom() {
        if (!isZoomIn()) {
            zoomMatrix.reset();
            applyZoomMatrix();
        }
        if (onZoomFinishListener != null) {
            zoomMatrix.getValues(matrixValues);
            onZoomFinishListener.onPinchToZoomFinish(matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
        }
    }
}
