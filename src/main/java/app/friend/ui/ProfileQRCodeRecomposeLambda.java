/*
 * Restarts the BottomActions composable with its two captured booleans and content function. The
 * changed flags have their low bit set and the default flags are passed through.
 */
package app.friend.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragmentKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition lambda
 */
public final class ProfileQRCodeRecomposeLambda implements Function2 {
    public final boolean showTitle;
    public final boolean showSubtitle;
    public final Function1 content;
    public final int changed;
    public final int defaultFlags;

    public ProfileQRCodeRecomposeLambda(boolean z, boolean z2, Function1 function1, int i2, int i3) {
        this.showTitle = z;
        this.showSubtitle = z2;
        this.content = function1;
        this.changed = i2;
        this.defaultFlags = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // For example, a captured changed value of 2 reaches updateChangedFlags as 3.
        ProfileQRCodeFragmentKt.BottomActions(
                this.showTitle,
                this.showSubtitle,
                this.content,
                composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1),
                this.defaultFlags
        );
        return Unit.INSTANCE;
    }
}
