/*
 * Composable lambda, kept as one shared instance, that draws nothing. It only honours the skip
 * check and, while tracing is on, opens and closes a trace event. It returns Unit.INSTANCE because
 * Function2 must return an object.
 */
package app.callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class EmptyComposable implements Function2 {
    public static final EmptyComposable INSTANCE = new EmptyComposable();

    @Override
    public final Object invoke(Object $composer, Object $changed) {
        Composer $this$CenterAlignedTopAppBar_u2dJIozfAQ = (Composer) $composer;
        int changedFlags = ((Number) $changed).intValue();

        // Skipping only jumps to the group end, since nothing is emitted to reuse.
        if ((changedFlags & 3) == 2 && $this$CenterAlignedTopAppBar_u2dJIozfAQ.getSkipping()) {
            $this$CenterAlignedTopAppBar_u2dJIozfAQ.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -948016144,
                changedFlags,
                -1,
                "com.ixvinix.talrenor.ui.more.fragment.ComposableSingletons$ChatRoomBackgroundSettingFragmentKt.lambda$-948016144.<anonymous> (ChatRoomBackgroundSettingFragment.kt:206)"
            );
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}
