/*
 * Draws the enterprise account screen's centered top app bar as a composable lambda. When Compose
 * allows it, the group is skipped. Otherwise the bar is emitted with a title from a shared
 * singleton lambda and colors resolved from resources, wrapped in optional trace markers.
 */
package app.enterprise.account;

import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.ColorResources_androidKt;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.enterprise.fragment.ComposableSingletons$EnterpriseAccountFragmentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopAppBarLambda implements Function2 {
    /**
     * The class has no fields, so one shared object serves every call.
     */
    public static final TopAppBarLambda instance = new TopAppBarLambda();

    @Override
    public final Object invoke(Object value, Object bitmask) {
        Composer composer = (Composer) value;
        int changed = ((Number) bitmask).intValue();
        // When the low two bits of the mask equal 2 and the composer may skip, the bar is not
        // redrawn. For example, a mask of 2 qualifies and 1 does not.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1491143036, changed, -1,
                        "com.ixvinix.talrenor.ui.enterprise.fragment.ComposableSingletons$EnterpriseAccountFragmentKt.lambda$1491143036.<anonymous> (EnterpriseAccountFragment.kt:105)");
            }
            // The title content comes from a separate singleton composable lambda.
            Function2 title = ComposableSingletons$EnterpriseAccountFragmentKt.INSTANCE
                    .getLambda$1234959607$mp95002_ProductionTWRelease();
            TopAppBarDefaults defaults = TopAppBarDefaults.INSTANCE;
            int primary = R.color.colorPrimary;
            // Colors are resolved on each composition: colorPrimary is passed as the first color
            // argument and white as the fourth, with 0L for the rest.
            long primaryColor = ColorResources_androidKt.colorResource(primary, composer, 0);
            long white = ColorResources_androidKt.colorResource(R.color.white, composer, 0);
            int flags = TopAppBarDefaults.$stable << 18;
            AppBarKt.CenterAlignedTopAppBar_GHTll3U(title,
                    null,
                    null,
                    null,
                    0.0F,
                    null,
                    defaults.topAppBarColors_5tl4gsc(
                            primaryColor,
                            0L, 0L,
                            white, 0L, 0L,
                            composer, flags, 54),
                    null,
                    composer,
                    6, 190);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
