/*
 * Supplies the two nested composable bodies of the enterprise account screen, selected by kind.
 * Kind 0 draws the fragment's ContentView. Any other kind wraps a remembered kind-0 instance
 * inside MaterialTheme, so the outer call themes the inner content. Both kinds follow the same
 * pattern: they skip when Compose allows it, and otherwise emit their content with optional trace
 * markers around it.
 */
package app.enterprise.account;

import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccountScreenLambda implements Function2 {
    /**
     * 0 selects the inner content body, and every other value selects the themed wrapper.
     */
    public final int kind;
    public final EnterpriseAccountFragment fragment;

    public AccountScreenLambda(EnterpriseAccountFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value, Object bitmask) {
        Composer composer;
        switch (this.kind) {
            case 0: {
                composer = (Composer) value;
                int updated = ((Number) bitmask).intValue();
                // When the low two bits of the changed mask equal 2 and the composer reports that
                // it may skip, nothing is redrawn and the group is closed at once. For example, a
                // mask of 6 (binary 110) qualifies and 5 (binary 101) does not.
                if ((updated & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // A trace event is started only when a trace is running, and the matching end
                    // check below must stay paired with it.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2103637194, updated, -1,
                                "com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment.onCreateView.<anonymous>.<anonymous>.<anonymous> (EnterpriseAccountFragment.kt:85)");
                    }
                    // Passes 0 as the changed mask to ContentView.
                    this.fragment.ContentView(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }

            default: {
                composer = (Composer) value;
                int updated = ((Number) bitmask).intValue();
                if ((updated & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2102967454, updated, -1,
                                "com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment.onCreateView.<anonymous>.<anonymous> (EnterpriseAccountFragment.kt:84)");
                    }
                    // The inner body is built again on each call, but rememberComposableLambda
                    // keys it with the same number that kind 0 uses for its trace.
                    AccountScreenLambda inner =
                            new AccountScreenLambda(this.fragment, 0);
                    ComposableLambda composable = ComposableLambdaKt.rememberComposableLambda(
                            -2103637194, true, inner, composer, 54);
                    MaterialThemeKt.MaterialTheme(
                            null, null, null, composable, composer, 3072, 7);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
