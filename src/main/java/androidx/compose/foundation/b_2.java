/*
 * One-argument callback holding two captured objects and dispatching by type to five static
 * helpers. Each case casts target and extra to its own classes. It also casts the argument to the
 * class its helper needs: a Context for case 0, a placement scope for 1, a content draw scope for
 * 2 and 3, and a Throwable for the default. Casts run only at invoke time, so each type must be
 * built with matching objects.
 */
package androidx.compose.foundation;

import android.content.Context;

import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.ui.graphics.Brush;
import androidx.compose.ui.graphics.Outline;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.layout.Placeable;

import kotlin.jvm.functions.Function1;

/** Lambda shared by several call sites; {@code type} selects the body. */
public final class b_2 implements Function1 {
    public final Object target;
    public final int type;
    public final Object extra;

    public b_2(int type, Object target, Object extra) {
        this.type = type;
        this.target = target;
        this.extra = extra;
    }

    @Override // w8.Function1
    public final Object invoke(Object p1) {
        switch (this.type) {
            case 0:
                return AndroidExternalSurface_androidKt.a((Function1) this.target, (AndroidExternalSurfaceState) this.extra, (Context) p1);
            case 1:
                return MarqueeModifierNode.b((Placeable) this.target, (MarqueeModifierNode) this.extra, (Placeable.PlacementScope) p1);
            case 2:
                return BorderModifierNode.d((Path) this.target, (Brush) this.extra, (ContentDrawScope) p1);
            case 3:
                return BorderModifierNode.b((Outline.Generic) this.target, (Brush) this.extra, (ContentDrawScope) p1);
            // Every type above 3 reaches the FocusableNode case.
            default:
                return FocusableNode.b((MutableInteractionSource) this.target, (Interaction) this.extra, (Throwable) p1);
        }
    }
}
