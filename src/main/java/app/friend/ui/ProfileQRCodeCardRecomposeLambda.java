/*
 * Re-runs the QRCodeScreen composable with the arguments of its first call when Compose restarts
 * that scope. The constructor captures every argument plus the changed and default flags. invoke
 * passes them all back unchanged apart from the changed flags.
 */
package app.friend.ui;

import android.graphics.Picture;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragmentKt;
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition lambda
 */
public final class ProfileQRCodeCardRecomposeLambda implements Function2 {
    public final String nickName;
    public final String statusText;
    public final ProfileQRCodeViewModel viewModel;
    public final long sizeBits;
    public final float scale;
    public final Picture picture;
    public final Function0 onAction;
    public final int changed;
    public final int defaultFlags;

    public ProfileQRCodeCardRecomposeLambda(String nickName, String str, ProfileQRCodeViewModel profileQRCodeViewModel, long sizeBits, float scale, Picture picture, Function0 function0, int changed, int defaultFlags) {
        this.nickName = nickName;
        this.statusText = str;
        this.viewModel = profileQRCodeViewModel;
        this.sizeBits = sizeBits;
        this.scale = scale;
        this.picture = picture;
        this.onAction = function0;
        this.changed = changed;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // The low bit is ORed into the captured flags before updateChangedFlags adjusts them; for
        // example, 6 becomes 7. defaultFlags are passed on as captured.
        ProfileQRCodeFragmentKt.QRCodeScreen(this.nickName, this.statusText, this.viewModel, this.sizeBits, this.scale, this.picture, this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
