/*
 * One-argument callback that unboxes its argument as a Long. It passes that value with the
 * captured SeekableTransitionState to SeekableTransitionState.c for type 0, or to
 * SeekableTransitionState.a for any other type.
 */
package androidx.compose.animation.core;

import kotlin.jvm.functions.Function1;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class f implements Function1 {
    public final int type;
    public final SeekableTransitionState target;

    public f(SeekableTransitionState seekableTransitionState, int type) {
        this.type = type;
        this.target = seekableTransitionState;
    }

    @Override // w8.Function1
    public final Object invoke(Object p1) {
        // A null argument throws NullPointerException on unboxing, before either branch runs.
        long value = (Long) p1;
        switch (this.type) {
            case 0:
                return SeekableTransitionState.c(this.target, value);
            default:
                return SeekableTransitionState.a(this.target, value);
        }
    }
}
