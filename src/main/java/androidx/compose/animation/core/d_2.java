/*
 * Zero-argument callback. For type 0 it passes the target as a CoroutineScope to
 * InfiniteTransition$run$1$1.b. For any other type it passes the target as a
 * SeekableTransitionState to SeekableTransitionState.b. The cast happens only at invoke time.
 */
package androidx.compose.animation.core;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class d_2 implements Function0 {
    public final int type;
    public final Object target;

    public d_2(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // w8.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return InfiniteTransition$run$1$1.b((CoroutineScope) this.target);
            default:
                return SeekableTransitionState.b((SeekableTransitionState) this.target);
        }
    }
}
