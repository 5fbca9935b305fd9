/*
 * Adapts a Compose (Composer, Integer) callback to one of two composable bodies. Each body takes a
 * boolean, three captured objects, a content function and a change mask. Case 0 feeds
 * BasicTooltipKt.d with a popup position provider, a tooltip state and a scope. Any other type
 * feeds TimePickerKt.u with a shape, a Function0 and colors. The constructor that runs fixes the
 * type, so the object fields hold different classes in each case.
 */
package androidx.compose.foundation;

import androidx.compose.material3.TimePickerColors;
import androidx.compose.material3.TimePickerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.window.PopupPositionProvider;

import kotlin.Function;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** Composable lambda shared by several call sites; {@code type} selects the body. */
public final class j implements Function2 {
    public final int changed;
    public final boolean flag;
    /**
     * Holds a BasicTooltipState for type 0 and a Function0 for type 1.
     */
    public final Object state;
    public final Object target;
    public final int type;
    public final Object extra;
    /**
     * Declared as kotlin.Function so it can hold the Function2 content for type 0 and the
     * Function3 content for type 1. invoke casts it back to the right one.
     */
    public final Function content;

    public j(PopupPositionProvider target, BasicTooltipState state, CoroutineScope extra, boolean flag, Function2 content, int changed) {
        this.type = 0;
        this.target = target;
        this.state = state;
        this.extra = extra;
        this.flag = flag;
        this.content = content;
        this.changed = changed;
    }

    @Override // w8.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        switch (this.type) {
            case 0:
                return BasicTooltipKt.d((PopupPositionProvider) this.target, (BasicTooltipState) this.state, (CoroutineScope) this.extra, this.flag, (Function2) this.content, this.changed, composer, ((Integer) p2).intValue());
            default:
                return TimePickerKt.u(this.flag, (Shape) this.target, (Function0) this.state, (TimePickerColors) this.extra, (Function3) this.content, this.changed, composer, ((Integer) p2).intValue());
        }
    }

    public j(boolean flag, Shape shape, Function0 function0, TimePickerColors timePickerColors, Function3 content, int changed) {
        this.type = 1;
        this.flag = flag;
        this.target = shape;
        this.state = function0;
        this.extra = timePickerColors;
        this.content = content;
        this.changed = changed;
    }
}
