/*
 * One-argument callback wrapping a captured function. For type 0 it treats the function as a
 * Function2 and the argument as an AnimationScope for SuspendAnimationKt.j. For any other type it
 * treats the function as a Function1 and unboxes the argument as a long for SuspendAnimationKt.g.
 */
package androidx.compose.animation.core;

import kotlin.Function;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class j implements Function1 {
    public final Function target;
    public final int type;

    public j(Function function, int type) {
        this.type = type;
        this.target = function;
    }

    @Override // w8.Function1
    public final Object invoke(Object p1) {
        switch (this.type) {
            case 0:
                return SuspendAnimationKt.j((Function2) this.target, (AnimationScope) p1);
            default:
                return SuspendAnimationKt.g((Function1) this.target, ((Long) p1).longValue());
        }
    }
}
