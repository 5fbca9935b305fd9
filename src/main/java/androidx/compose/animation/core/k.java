package androidx.compose.animation.core;

import kotlin.jvm.functions.Function0;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class k implements Function0 {
    public final Transition target;
    /**
     * 0 calls Transition.a and every other value calls Transition.c.
     */
    public final int type;

    public k(Transition transition, int type) {
        this.type = type;
        this.target = transition;
    }

    @Override // w8.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return Transition.a(this.target);
            default:
                return Transition.c(this.target);
        }
    }
}
