/*
 * Draws the back-arrow icon in white as a Compose lambda with no captured state, shared through
 * the single INSTANCE. invoke receives the Composer and the boxed changed flags. It either skips
 * the group or resolves the drawable and color resources and hands them to the Material3 Icon,
 * with trace events around the work while tracing is on.
 */
package app.friend.ui;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.ColorResources_androidKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import com.talrenor.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 返回按鈕圖示 composable
 */
public final class BackIconComposable implements Function2 {
    public static final BackIconComposable INSTANCE = new BackIconComposable();

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer2 = (Composer) o;
        int changed = ((Number) o1).intValue();
        // When the low two bits of changed equal 2 and the composer allows skipping, the previous
        // output is kept. For example, changed 2 gives 2 & 3 = 2 and skips, while 3 gives 3 and
        // redraws.
        if ((changed & 3) == 2 && composer2.getSkipping()) {
            composer2.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(578554977, changed, -1,
                        "com.ixvinix.talrenor.ui.friend.fragment.ComposableSingletons$ProfileQRCodeFragmentKt.lambda$578554977.<anonymous> (ProfileQRCodeFragment.kt:193)");
            }
            Painter painterResource = PainterResources_androidKt.painterResource(R.drawable.btn_back_nor, composer2, 0);
            long colorResource = ColorResources_androidKt.colorResource(R.color.white, composer2, 0);
            // A null content description is passed, so the icon carries no accessibility label of
            // its own.
            IconKt.Icon_ww6aTOc_3(painterResource, (String) null, (Modifier) null, colorResource, composer2, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
