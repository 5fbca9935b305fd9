/*
 * Holds four values captured at creation. On invoke, it passes them, with the argument cast to
 * SurfaceView, to AndroidExternalSurface_androidKt.d and returns that call's result. The
 * constructor takes them in the order int, boolean, long, boolean, but the call passes the long,
 * the first boolean, the int, then the second boolean.
 */
package androidx.compose.foundation;

import android.view.SurfaceView;

import kotlin.jvm.functions.Function1;

/** Applies the captured surface settings to a {@link SurfaceView}. */
public final class c implements Function1 {
    public final long longArg;
    public final boolean firstFlag;
    public final int intArg;
    public final boolean secondFlag;

    public c(int intArg, boolean firstFlag, long longArg, boolean secondFlag) {
        this.longArg = longArg;
        this.firstFlag = firstFlag;
        this.intArg = intArg;
        this.secondFlag = secondFlag;
    }

    @Override // w8.Function1
    public final Object invoke(Object p1) {
        return AndroidExternalSurface_androidKt.d(this.longArg, this.firstFlag, this.intArg, this.secondFlag, (SurfaceView) p1);
    }
}
