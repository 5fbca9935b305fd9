/*
 * Re-invokes the ActionButton composable when its scope restarts. It feeds back the captured
 * width, height, modifier, visibility flag and click action, together with the changed and default
 * flags.
 */
package app.friend.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragmentKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Layout recomposition lambda
 */
public final class ProfileQRCodeLayoutRecomposeLambda implements Function2 {
    public final int width;
    public final int height;
    public final Modifier modifier;
    public final boolean visible;
    public final Function0 onAction;
    public final int changed;
    public final int defaultFlags;

    public ProfileQRCodeLayoutRecomposeLambda(int i2, int i3, Modifier modifier, boolean z, Function0 onAction, int i4, int i5) {
        this.width = i2;
        this.height = i3;
        this.modifier = modifier;
        this.visible = z;
        this.onAction = onAction;
        this.changed = i4;
        this.defaultFlags = i5;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The stored changed flags get their low bit set, so 4 becomes 5, before
        // updateChangedFlags; defaultFlags are passed on untouched.
        ProfileQRCodeFragmentKt.ActionButton(
                this.width,
                this.height,
                this.modifier,
                this.visible,
                this.onAction,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1),
                this.defaultFlags
        );
        return Unit.INSTANCE;
    }
}
