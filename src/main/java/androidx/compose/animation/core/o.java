/*
 * Adapts a Compose (Composer, Integer) callback to one of three bodies, each needing five captured
 * objects and a change mask. Case 0 feeds a Transition helper. Case 1 hands five Function2 slots
 * to ListItemKt.b. Any other type goes to ComposableLambdaImpl.n.
 */
package androidx.compose.animation.core;

import androidx.compose.material3.ListItemKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import kotlin.jvm.functions.Function2;

/** Composable lambda shared by several call sites; {@code type} selects the body. */
public final class o implements Function2 {
    public final Object captured1;
    public final Object captured2;
    public final Object captured3;
    public final Object captured4;
    public final Object captured5;
    public final int changed;
    public final int type;

    /**
     * Fixes type 2 and takes its arguments in the order 1, 3, 4, 2, 5. The default case reads the
     * slots back in that same order, so the values reach ComposableLambdaImpl.n in the order the
     * caller passed them.
     */
    public o(ComposableLambdaImpl captured1, Object captured3, Object captured4, Object captured2, Object captured5, int changed) {
        this.type = 2;
        this.captured1 = captured1;
        this.captured3 = captured3;
        this.captured4 = captured4;
        this.captured2 = captured2;
        this.captured5 = captured5;
        this.changed = changed;
    }

    @Override // w8.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        switch (this.type) {
            case 0:
                return TransitionKt.i((Transition) this.captured1, (Transition.TransitionAnimationState) this.captured2, this.captured3, this.captured4, (FiniteAnimationSpec) this.captured5, this.changed, composer, ((Integer) p2).intValue());
            case 1:
                return ListItemKt.b((Function2) this.captured1, (Function2) this.captured2, (Function2) this.captured3, (Function2) this.captured4, (Function2) this.captured5, this.changed, composer, ((Integer) p2).intValue());
            default:
                return ComposableLambdaImpl.n((ComposableLambdaImpl) this.captured1, this.captured3, this.captured4, this.captured2, this.captured5, this.changed, composer, ((Integer) p2).intValue());
        }
    }

    /**
     * General constructor with an explicit type. It stores the values in slot order 1 to 5, which
     * is the order cases 0 and 1 read them.
     */
    public o(Object captured1, Object captured2, Object captured3, Object captured4, Object captured5, int changed, int type) {
        this.type = type;
        this.captured1 = captured1;
        this.captured2 = captured2;
        this.captured3 = captured3;
        this.captured4 = captured4;
        this.captured5 = captured5;
        this.changed = changed;
    }
}
