/*
 * Adapts a two-argument Compose callback (a Composer and an Integer) to one of nine restart
 * bodies. The body is chosen by the type index fixed at construction. Each instance holds one
 * captured target object and an integer change mask. invoke casts the target to the class its case
 * expects, so a mismatched type and target pair fails with ClassCastException only when invoked.
 * Cases 0 to 4 pass the mask and the incoming int to a static helper and return its result. Case 5
 * and above call a fragment method or a top-level composable and return Unit.
 */
package androidx.compose.animation.core;

import android.graphics.Bitmap;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.lazy.layout.LazySaveableStateHolderKt;
import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.TextLinkScope;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.ixvinix.talrenor.ui.friend.fragment.ProfileQRCodeFragmentKt;
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileQRCodeViewModel;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundSettingFragment;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** Composable lambda shared by several call sites; {@code type} selects the body. */
public final class c implements Function2 {
    /**
     * Change mask captured from the enclosing call. Cases 5 and above OR in bit 0 before passing
     * it on.
     */
    public final int changed;
    public final Object target;
    public final int type;

    public c(Object target, int changed, int type) {
        this.type = type;
        this.target = target;
        this.changed = changed;
    }

    @Override // w8.Function2
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // Any type above 7, not just 8, falls through to the QRCodeImage branch, because default
        // catches every unmatched value.
        switch (this.type) {
            case 0:
                return InfiniteTransition.a((InfiniteTransition) this.target, this.changed, composer, ((Integer) p2).intValue());
            case 1:
                return BoxKt.a((Modifier) this.target, this.changed, composer, ((Integer) p2).intValue());
            case 2:
                return LazySaveableStateHolderKt.b((Function3) this.target, this.changed, composer, ((Integer) p2).intValue());
            case 3:
                return CoreTextFieldKt.d((TextFieldSelectionManager) this.target, this.changed, composer, ((Integer) p2).intValue());
            case 4:
                return TextLinkScope.l((TextLinkScope) this.target, this.changed, composer, ((Integer) p2).intValue());
            // From here on the incoming int p2 is ignored. The mask is ORed with 1, so a captured
            // 4 becomes 5, and the result is then passed through updateChangedFlags.
            case 5:
                ((ChatRoomBackgroundPreviewPagerFragment) this.target).ContentView(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 6:
                ((ChatRoomBackgroundSettingFragment) this.target).contentView(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 7:
                ProfileQRCodeFragmentKt.Headshot((Bitmap) this.target, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                ProfileQRCodeFragmentKt.QRCodeImage((ProfileQRCodeViewModel.QRCodeState) this.target, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
