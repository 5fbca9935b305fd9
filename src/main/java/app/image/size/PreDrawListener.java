/*
 * Checks on each pre-draw pass whether RealViewSizeResolver can produce a size, then unregisters
 * itself and hands that size to the stored continuation. While measureSize returns null, it stays
 * registered and tries again on the next pass. Returning true lets each draw go ahead.
 */
package app.image.size;

import android.view.ViewTreeObserver;

import rb.l;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final l continuation;
    public final ViewTreeObserver observer;
    public boolean resumed;
    public final RealViewSizeResolver resolver;

    public PreDrawListener(RealViewSizeResolver resolver, ViewTreeObserver observer, l continuation) {
        this.resolver = resolver;
        this.observer = observer;
        this.continuation = continuation;
    }

    @Override  // android.view.ViewTreeObserver$OnPreDrawListener
    public final boolean onPreDraw() {
        Size2 size = this.resolver.measureSize();
        if(size != null) {
            ViewTreeObserver viewTreeObserver = this.observer;
            // A ViewTreeObserver that is no longer alive throws when used, so removal falls back
            // to the view's current observer.
            if(viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(this);
            }
            else {
                this.resolver.view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // The flag keeps resumeWith to a single call if another pass arrives first.
            if(!this.resumed) {
                this.resumed = true;
                this.continuation.resumeWith(size);
            }
        }
        return true;
    }
}
