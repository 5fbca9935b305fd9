/*
 * Resolves to Size2.DEFAULT straight away without suspending, so the continuation is never used.
 * Any two instances are equal and share the hash of Size2.DEFAULT, which keeps equals and hashCode
 * consistent.
 */
package app.image.size;

import kotlin.coroutines.Continuation;

public final class RealSizeResolver implements SizeResolver {
    @Override // app.image.size.SizeResolver
    public final Object resolveSize(Continuation continuation) {
        return Size2.DEFAULT;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RealSizeResolver)) {
            return false;
        }
        // Every instance resolves to the same default size.
        return Size2.DEFAULT.equals(Size2.DEFAULT);
    }

    @Override
    public final int hashCode() {
        return Size2.DEFAULT.hashCode();
    }

    @Override
    public final String toString() {
        return "RealSizeResolver(size=" + Size2.DEFAULT + ")";
    }
}
