/*
 * Supplies a size for an image request, possibly by suspending. DEFAULT_RESOLVER is created once
 * when the interface initializes, while createDefaultResolver returns a new RealSizeResolver on
 * each call.
 */
package app.image.size;

import kotlin.coroutines.Continuation;

public abstract interface SizeResolver {
    public static final RealSizeResolver DEFAULT_RESOLVER = createDefaultResolver();

    public static RealSizeResolver createDefaultResolver() {
        Size2 size = Size2.DEFAULT;
        return new RealSizeResolver();
    }

    Object resolveSize(Continuation continuation);
}
