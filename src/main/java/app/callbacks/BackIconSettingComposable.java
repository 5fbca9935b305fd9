/*
 * Composable lambda, kept as one shared instance, that draws the white back icon via TintedIcon.
 * It skips to the group end when the changed mask's low two bits are 2 and the composer allows
 * skipping. Otherwise it wraps the draw in a trace event, sent only while tracing is on. It
 * returns Unit.INSTANCE on both paths because Function2 must return an object.
 */
package app.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import com.talrenor.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BackIconSettingComposable implements Function2 {
    public static final BackIconSettingComposable INSTANCE = new BackIconSettingComposable();

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer $this$Icon$iv = (Composer) $composer;
        int changedFlags = ((Number) $changed).intValue();

        // Returning early here keeps the trace start and end unsent, so they stay paired.
        if ((changedFlags & 3) == 2 && $this$Icon$iv.getSkipping()) {
            $this$Icon$iv.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -1957761827,
                changedFlags,
                -1,
                "com.ixvinix.talrenor.ui.more.fragment.ComposableSingletons$ChatRoomBackgroundSettingFragmentKt.lambda$-1957761827.<anonymous> (ChatRoomBackgroundSettingFragment.kt:141)"
            );
        }

        // Content description "Back" is what accessibility services read. The trailing 48 is
        // the Compose change mask.
        TintedIconKt.TintedIcon(PainterResources_androidKt.painterResource(R.drawable.btn_back_nor, $this$Icon$iv, 0), "Back", null, ColorResources_androidKt.colorResource(R.color.white, $this$Icon$iv, 0), $this$Icon$iv, 48);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
