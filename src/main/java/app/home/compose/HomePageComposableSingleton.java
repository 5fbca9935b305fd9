/*
 * A Compose content lambda with no UI of its own. invoke reads the Composer and the changed flags,
 * and when the group is not skipped it only opens and closes a trace section, emitting nothing.
 */
package app.home.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

public final class HomePageComposableSingleton implements Function2 {
    /**
     * Single shared instance; the lambda holds no state, so one object serves every call.
     */
    public static final HomePageComposableSingleton INSTANCE = new HomePageComposableSingleton();

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips only when the low two bits equal 2 and the composer allows skipping. Flags 6 give
        // 6 & 3 = 2 and can skip, while flags 1 give 1 and run the body.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1667813454, intValue, -1, "com.ixvinix.talrenor.ui.home.fragment.ComposableSingletons$HomePageFragmentKt.lambda$1667813454.<anonymous> (HomePageFragment.kt:193)");
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
