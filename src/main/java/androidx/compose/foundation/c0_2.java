/*
 * Placement callback that passes two ints, a Placeable and its PlacementScope argument to
 * ScrollNode.b for type 0, or to MinimumInteractiveModifierNode.a otherwise.
 */
package androidx.compose.foundation;

import androidx.compose.material3.MinimumInteractiveModifierNode;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

/** Placement lambda shared by several call sites; {@code type} selects the body. */
public final class c0_2 implements Function1 {
    public final int type;
    public final int intArg1;
    public final Placeable placeable;
    public final int intArg2;

    /**
     * Fixes type 1. The int-first parameter order selects this constructor over the
     * Placeable-first one.
     */
    public c0_2(int intArg1, Placeable placeable, int intArg2) {
        this.type = 1;
        this.intArg1 = intArg1;
        this.placeable = placeable;
        this.intArg2 = intArg2;
    }

    @Override // w8.Function1
    public final Object invoke(Object p1) {
        switch (this.type) {
            case 0:
                return ScrollNode.b(this.intArg1, this.placeable, this.intArg2, (Placeable.PlacementScope) p1);
            default:
                return MinimumInteractiveModifierNode.a(this.intArg1, this.placeable, this.intArg2, (Placeable.PlacementScope) p1);
        }
    }

    /**
     * Fixes type 0. Both cases pass intArg1, the Placeable and intArg2 in that order, whichever
     * constructor set them.
     */
    public c0_2(Placeable placeable, int intArg1, int intArg2) {
        this.type = 0;
        this.placeable = placeable;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
    }
}
