package androidx.compose.animation.core;

import kotlin.jvm.functions.Function0;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class h_2 implements Function0 {
    public final AnimationState state;
    /**
     * 0 calls SuspendAnimationKt.d and any other value calls i, both on the same captured state.
     */
    public final int type;

    public h_2(int type, AnimationState animationState) {
        this.type = type;
        this.state = animationState;
    }

    @Override // w8.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return SuspendAnimationKt.d(this.state);
            default:
                return SuspendAnimationKt.i(this.state);
        }
    }
}
