/*
 * Disposable-effect callback that casts its argument to DisposableEffectScope. With the captured
 * Transition, it returns TransitionKt.h for type 0 or TransitionKt.c for any other type. The cast
 * runs before the switch, so a wrong argument class fails whatever the type.
 */
package androidx.compose.animation.core;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function1;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class n implements Function1 {
    public final Transition target;
    public final int type;

    public n(Transition transition, int type) {
        this.type = type;
        this.target = transition;
    }

    @Override // w8.Function1
    public final Object invoke(Object p1) {
        DisposableEffectScope disposableEffectScope = (DisposableEffectScope) p1;
        switch (this.type) {
            case 0:
                return TransitionKt.h(this.target, disposableEffectScope);
            default:
                return TransitionKt.c(this.target, disposableEffectScope);
        }
    }
}
