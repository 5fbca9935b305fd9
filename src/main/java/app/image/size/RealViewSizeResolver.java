/*
 * Derives an image request size from an ImageView, subtracting padding on each axis. measureSize
 * builds the width and then the height through computeDimension, and yields null unless both
 * resolve. resolveSize returns that size at once when it is available. Otherwise it registers a
 * PreDrawListener, passes a cancellation handler holding the same observer and listener, and
 * returns the value that v() yields.
 */
package app.image.size;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import app.lambda.CancellationHandler;
import callbacks.PermissionRequester;

import kotlin.coroutines.Continuation;
import rb.l;

public final class RealViewSizeResolver implements SizeResolver {
    public final ImageView view;

    public RealViewSizeResolver(ImageView imageView) {
        this.view = imageView;
    }

    /**
     * Rules in order: -2 (WRAP_CONTENT) gives UndefinedDimension. Next, a positive layout size
     * minus padding wins: 200 with 16 padding gives Pixels(184). Otherwise the measured view size
     * is used, so MATCH_PARENT (-1) at width 300 with padding 20 gives Pixels(280). The result is
     * null when neither is positive, as with an unmeasured view.
     */
    public static Dimension computeDimension(int layoutSize, int viewSize, int padding) {
        if(layoutSize == -2) {
            return UndefinedDimension.INSTANCE;
        }
        int fromLayout = layoutSize - padding;
        if(fromLayout > 0) {
            PermissionRequester.requirePositive(fromLayout);
            return new Pixels(fromLayout);
        }
        int fromView = viewSize - padding;
        if(fromView > 0) {
            PermissionRequester.requirePositive(fromView);
            return new Pixels(fromView);
        }
        return null;
    }

    @Override // app.image.size.SizeResolver
    public final Object resolveSize(Continuation frame) {
        Size2 size = this.measureSize();
        if(size != null) {
            return size;
        }
        // Suspend until the view has been measured on a pre-draw pass.
        l continuation = new l(1, PermissionRequester.intercepted(frame));
        continuation.w();
        ViewTreeObserver viewTreeObserver = this.view.getViewTreeObserver();
        PreDrawListener preDrawListener = new PreDrawListener(this, viewTreeObserver, continuation);
        viewTreeObserver.addOnPreDrawListener(preDrawListener);
        continuation.q(new CancellationHandler(this, 1, viewTreeObserver, preDrawListener));
        Object result = continuation.v();
        return result;
    }

    /**
     * Height is computed only after the width resolves, so a null width returns null without
     * reading the height.
     */
    public final Size2 measureSize() {
        int layoutHeight;
        Dimension heightDimension;
        ImageView imageView = this.view;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Missing layout params count as -1, which never yields a positive layout size, so the
        // measured size decides.
        int layoutWidth = layoutParams == null ? -1 : layoutParams.width;
        int width = imageView.getWidth();
        int horizontalPadding = imageView.getPaddingRight() + imageView.getPaddingLeft();
        Dimension dimension = RealViewSizeResolver.computeDimension(layoutWidth, width, horizontalPadding);
        if(dimension != null) {
            ViewGroup.LayoutParams heightParams = imageView.getLayoutParams();
            if(heightParams == null) {
                layoutHeight = -1;
            }
            else {
                layoutHeight = heightParams.height;
            }
            int height = imageView.getHeight();
            int verticalPadding = imageView.getPaddingBottom() + imageView.getPaddingTop();
            heightDimension = RealViewSizeResolver.computeDimension(layoutHeight, height, verticalPadding);
            if(heightDimension != null) {
                return new Size2(dimension, heightDimension);
            }
        }
        return null;
    }

    @Override
    public final boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o instanceof RealViewSizeResolver) {
            return this.view.equals(((RealViewSizeResolver)o).view);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The 1231 from Boolean.hashCode(true) matches the fixed subtractPadding flag shown in
        // toString, while equals compares only the view.
        return Boolean.hashCode(true) + this.view.hashCode() * 0x1F;
    }

    @Override
    public final String toString() {
        return "RealViewSizeResolver(view=" + this.view + ", subtractPadding=true)";
    }
}
