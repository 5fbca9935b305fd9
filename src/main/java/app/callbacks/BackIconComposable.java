/*
 * Composable lambda, kept as one shared instance, that draws the white back icon through
 * TintedIcon with the content description "Back". Compose calls it with its Composer and a packed
 * changed mask. When the mask shows nothing changed and the composer allows skipping, the earlier
 * output is kept. Trace events are sent only while a trace is in progress, and each start is
 * paired with an end.
 */
package app.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import com.talrenor.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BackIconComposable implements Function2 {
    public static final BackIconComposable INSTANCE = new BackIconComposable();

    @Override
    public Object invoke(Object $composer, Object $changed) {
        Composer $this$Icon$iv = (Composer) $composer;
        int changedFlags = ((Number) $changed).intValue();

        // Low two bits equal to 2 with getSkipping true lets skipToGroupEnd reuse what was drawn
        // before instead of calling TintedIcon.
        if (((changedFlags & 3) == 2 && $this$Icon$iv.getSkipping())) {
            $this$Icon$iv.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-305409825, changedFlags, -1,
                    "com.ixvinix.talrenor.ui.more.fragment.ComposableSingletons$ChatRoomBackgroundPreviewPagerFragmentKt.lambda$-305409825.<anonymous> (ChatRoomBackgroundPreviewPagerFragment.kt:110)");
            }
            // 48 packs the changed flags; it must match the parameter order (TintedIcon has no
            // defaults mask: its modifier is passed, as null).
            TintedIconKt.TintedIcon(PainterResources_androidKt.painterResource(
                    R.drawable.btn_back_nor, $this$Icon$iv, 0), "Back", null, ColorResources_androidKt.colorResource(
                    R.color.white, $this$Icon$iv, 0), $this$Icon$iv, 48);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        // Function2 must return an object, so Unit.INSTANCE is returned on both paths.
        return Unit.INSTANCE;
    }
}
