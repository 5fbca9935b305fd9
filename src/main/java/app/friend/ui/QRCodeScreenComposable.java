/*
 * Holds two composable bodies of the QR code screen, chosen by mode, and the type of payload
 * depends on the mode. Mode 0 draws the top bar's back IconButton; it wraps the Function0 payload
 * in a remembered UnitActionLambda, so the wrapper is rebuilt only when that callback changes.
 * Other modes draw a SnackbarHost for a SnackbarHostState payload. Both bodies are skipped when
 * Compose reports no change and the composer can skip.
 */
package app.friend.ui;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.SnackbarHostKt;
import androidx.compose.material3.SnackbarHostState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.ixvinix.talrenor.ui.friend.fragment.ComposableSingletons$ProfileQRCodeFragmentKt;

import app.home.compose.UnitActionLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class QRCodeScreenComposable implements Function2 {
    public final int mode;
    /**
     * Must be a Function0 back callback in mode 0 and a SnackbarHostState in every other mode; a
     * mismatched pair fails its cast at composition time.
     */
    public final Object payload;

    public QRCodeScreenComposable(Object obj, int mode) {
        this.mode = mode;
        this.payload = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                Function0 onBackClick = (Function0) this.payload;
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1727511617, intValue, -1, "com.ixvinix.talrenor.ui.friend.fragment.QRCodeScreen.<anonymous>.<anonymous> (ProfileQRCodeFragment.kt:192)");
                    }
                    // The replace group wraps the remember call, so the cached value occupies the
                    // same slot on every recomposition.
                    composer.startReplaceGroup(5004770);
                    boolean changed = composer.changed(onBackClick);
                    Object rememberedValue = composer.rememberedValue();
                    // A new wrapper is stored when the callback differs from the last composition
                    // or when nothing has been remembered yet, as on the first composition.
                    // Otherwise the cached wrapper is reused, which keeps IconButton's onClick
                    // stable.
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new UnitActionLambda(onBackClick, 6);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    Function0 backAction = (Function0) rememberedValue;
                    composer.endReplaceGroup();
                    // The icon content is a shared lambda from
                    // ComposableSingletons$ProfileQRCodeFragmentKt, so no new content lambda is
                    // created per composition.
                    IconButtonKt.IconButton(backAction, null, false, null, null, null, ComposableSingletons$ProfileQRCodeFragmentKt.INSTANCE.getLambda$578554977$mp95002_ProductionTWRelease(), composer, 1572864, 62);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                break;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2077318332, intValue2, -1, "com.ixvinix.talrenor.ui.friend.fragment.QRCodeScreen.<anonymous> (ProfileQRCodeFragment.kt:178)");
                    }
                    // Snackbars shown through the SnackbarHostState payload appear in this host.
                    SnackbarHostKt.SnackbarHost((SnackbarHostState) this.payload, null, null, composer2, 6, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
