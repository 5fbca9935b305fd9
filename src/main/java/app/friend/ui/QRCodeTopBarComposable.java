/*
 * Draws the centered top app bar of the QR code screen. Its colours come from the color field and
 * the white colour resource. The title is a shared singleton lambda. The navigation slot is a
 * remembered QRCodeScreenComposable in mode 0, which shows a back button that runs onBackClick.
 */
package app.friend.ui;

import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.TopAppBarColors;
import androidx.compose.material3.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.ColorResources_androidKt;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.fragment.ComposableSingletons$ProfileQRCodeFragmentKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class QRCodeTopBarComposable implements Function2 {
    /**
     * Packed Compose colour value passed as the first argument of topAppBarColors, which is the
     * container colour.
     */
    public final long color;
    /**
     * Handed to the navigation-slot composable as its payload, where it is wrapped to become the
     * back button's click action.
     */
    public final Function0 onBackClick;

    public QRCodeTopBarComposable(long color, Function0 onBackClick) {
        this.color = color;
        this.onBackClick = onBackClick;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1745309318, intValue, -1, "com.ixvinix.talrenor.ui.friend.fragment.QRCodeScreen.<anonymous> (ProfileQRCodeFragment.kt:180)");
            }
            TopAppBarDefaults topAppBarDefaults = TopAppBarDefaults.INSTANCE;
            long colorResource = ColorResources_androidKt.colorResource(R.color.white, composer, 0);
            int defaultsFlags = TopAppBarDefaults.$stable << 18;
            // The colors are resolved before the bar's content lambda is remembered
            TopAppBarColors colors = topAppBarDefaults.topAppBarColors_5tl4gsc(this.color, 0L, 0L, colorResource, 0L, 0L, composer, defaultsFlags, 54);
            // The navigation lambda is remembered under key -1727511617, the same key that
            // QRCodeScreenComposable traces in mode 0. Passing onBackClick as the payload keeps
            // mode 0's cast to Function0 valid.
            AppBarKt.CenterAlignedTopAppBar_GHTll3U(ComposableSingletons$ProfileQRCodeFragmentKt.INSTANCE.getLambda$_1492238079$mp95002_ProductionTWRelease(), null, ComposableLambdaKt.rememberComposableLambda(-1727511617, true, new QRCodeScreenComposable(this.onBackClick, 0), composer, 54), null, 0.0f, null, colors, null, composer, 390, 186);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
