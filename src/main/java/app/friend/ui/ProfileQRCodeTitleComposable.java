/*
 * Draws the title text of the QR code screen as a composable singleton that holds no state. It
 * shows the my_qr_code string at the size given by the title_text_size dimension, converted to sp.
 */
package app.friend.ui;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PrimitiveResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.unit.TextUnitKt;

import com.talrenor.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProfileQRCodeTitleComposable implements Function2 {
    /**
     * Holds no fields, so this one instance serves every composition.
     */
    public static final ProfileQRCodeTitleComposable INSTANCE = new ProfileQRCodeTitleComposable();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits of the change flags equal 2 and the composer allows skipping, the
        // body is skipped and the previous output is kept.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1492238079, intValue, -1, "com.ixvinix.talrenor.ui.friend.fragment.ComposableSingletons$ProfileQRCodeFragmentKt.lambda$-1492238079.<anonymous> (ProfileQRCodeFragment.kt:186)");
            }
            // The dimension's dp number is reused as an sp size, so a 20 dp resource gives 20 sp
            // text; every other Text parameter is left at its default.
            TextKt.Text_Nvy7gAk(StringResources_androidKt.stringResource(R.string.my_qr_code, composer, 0), null, 0L, null, TextUnitKt.getSp(PrimitiveResources_androidKt.dimensionResource(R.dimen.title_text_size, composer, 0)), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262126);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
