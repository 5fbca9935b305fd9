/*
 * Composes the top app bar of the chat-room background preview screen. It places a centre-aligned
 * bar whose title comes from the fragment's composable singletons. Its navigation slot is a
 * remembered ChatRoomPreviewComposeLambda of kind 0, which draws an icon button. Two of its
 * colours come from colour resources.
 */
package app.callbacks;

import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.res.ColorResources_androidKt;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment;
import com.ixvinix.talrenor.ui.more.fragment.ComposableSingletons$ChatRoomBackgroundPreviewPagerFragmentKt;

public final class ChatRoomAppBarComposeLambda implements w8.Function2 {
    public final com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment fragment;

    public ChatRoomAppBarComposeLambda(com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment f) {
        this.fragment = f;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int intValue = ((Number) p2).intValue();
        // When the low two bits of the changed flags equal 2 and the composer allows skipping,
        // this group's inputs are unchanged, so skipToGroupEnd keeps the previous output.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace start and trace end are each guarded by isTraceInProgress, so the two calls
            // stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(833613188, intValue, -1,
                        "com.ixvinix.talrenor.ui.more.fragment.ChatRoomBackgroundPreviewPagerFragment.ContentView.<anonymous> (ChatRoomBackgroundPreviewPagerFragment.kt:101)");
            }
            // rememberComposableLambda keeps the navigation-icon lambda across recompositions.
            // colorPrimary is passed as the first colour argument and white as the fourth.
            AppBarKt.CenterAlignedTopAppBar_GHTll3U(com.ixvinix.talrenor.ui.more.fragment.ComposableSingletons$ChatRoomBackgroundPreviewPagerFragmentKt.INSTANCE.getLambda$_1074702977$mp95002_ProductionTWRelease(), null, androidx.compose.runtime.internal.ComposableLambdaKt.rememberComposableLambda(-93952195, true, new ChatRoomPreviewComposeLambda(this.fragment, 0), composer, 54), null, 0.0f, null, TopAppBarDefaults.INSTANCE.topAppBarColors_5tl4gsc(ColorResources_androidKt.colorResource(R.color.colorPrimary, composer, 0), 0L, 0L, ColorResources_androidKt.colorResource(R.color.white, composer, 0), 0L, 0L, composer, TopAppBarDefaults.$stable << 18, 54), null, composer, 390, 186);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return h8.Unit.INSTANCE;
    }
}
