/*
 * Adapts a Compose (Composer, Integer) callback to one of nine restart bodies. Each body needs two
 * captured objects, target and extra, plus a change mask. The general constructor takes the type
 * explicitly. The second constructor fixes type 7 and stores an argument array with a
 * ComposableLambdaNImpl, which case 7 reads back. Casts happen only inside invoke, so the caller
 * must pair each type with objects of the matching classes. Cases 0 to 7 return the helper's
 * result, while the default case calls a fragment method and returns Unit.
 */
package androidx.compose.animation.core;

import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalContext;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaNImpl;
import androidx.compose.ui.Modifier;

import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Composable lambda shared by several call sites; {@code type} selects the body. */
public final class l implements Function2 {
    public final int changed;
    /**
     * Second captured value. Its expected class depends on type, for example a Function1 for case
     * 1 and the ComposableLambdaNImpl for case 7.
     */
    public final Object extra;
    public final Object target;
    public final int type;

    public l(Object target, Object extra, int changed, int type) {
        this.type = type;
        this.target = target;
        this.extra = extra;
        this.changed = changed;
    }

    @Override // w8.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        switch (this.type) {
            case 0:
                return Transition.b((Transition) this.target, this.extra, this.changed, composer, ((Integer) p2).intValue());
            case 1:
                return CanvasKt.b((Modifier) this.target, (Function1) this.extra, this.changed, composer, ((Integer) p2).intValue());
            case 2:
                return ContextMenuScope.a((ContextMenuScope) this.target, (ContextMenuColors) this.extra, this.changed, composer, ((Integer) p2).intValue());
            case 3:
                return CompositionLocalKt.a((ProvidedValue) this.target, (Function2) this.extra, this.changed, composer, ((Integer) p2).intValue());
            case 4:
                return CompositionLocalKt.c((ProvidedValue[]) this.target, (Function2) this.extra, this.changed, composer, ((Integer) p2).intValue());
            case 5:
                return CompositionLocalKt.b((CompositionLocalContext) this.target, (Function2) this.extra, this.changed, composer, ((Integer) p2).intValue());
            case 6:
                return ComposableLambdaImpl.o((ComposableLambdaImpl) this.target, this.extra, this.changed, composer, ((Integer) p2).intValue());
            case 7:
                // Unlike the other cases, case 7 places the mask before the object in extra, and
                // the array from target goes first.
                return ComposableLambdaNImpl.a((Object[]) this.target, this.changed, (ComposableLambdaNImpl) this.extra, composer, ((Integer) p2).intValue());
            // Any type outside 0 to 7 lands here. The incoming int is ignored, and the mask gets
            // bit 0 set before updateChangedFlags, so 2 becomes 3.
            default:
                ((ChatRoomBackgroundSettingFragment) this.target).chooseImageListType((Function1) this.extra, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }

    public l(Object[] args, int changed, ComposableLambdaNImpl composableLambdaNImpl) {
        this.type = 7;
        this.target = args;
        this.changed = changed;
        this.extra = composableLambdaNImpl;
    }
}
