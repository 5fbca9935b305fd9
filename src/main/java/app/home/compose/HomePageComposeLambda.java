/*
 * Builds the home page's Compose content in two layers chosen by id. Any id other than 0 wraps the
 * screen in MaterialTheme, and that theme's content is a new instance with id 0, which calls the
 * fragment's ContentView. Both layers check the changed flags, skip the group when allowed, and
 * wrap their work in trace calls.
 */
package app.home.compose;

import androidx.compose.material3.MaterialThemeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;

import kotlin.jvm.functions.Function2;

public final class HomePageComposeLambda implements Function2 {
    public final int id;
    /**
     * Fragment whose ContentView draws the screen; it is passed unchanged into the inner id-0
     * instance.
     */
    public final HomePageFragment fragment;

    public HomePageComposeLambda(HomePageFragment homePageFragment, int i) {
        this.id = i;
        this.fragment = homePageFragment;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.id;
        HomePageFragment homePageFragment = this.fragment;
        switch (i) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                // Low two bits equal to 2 together with a skipping composer mean the group is left
                // as it was and ContentView is not called.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1064706040, intValue, -1, "com.ixvinix.talrenor.ui.home.fragment.HomePageFragment.onCreateView.<anonymous>.<anonymous>.<anonymous> (HomePageFragment.kt:153)");
                    }
                    // Passes 0 as the changed flags, so ContentView receives no change information
                    // from this caller.
                    homePageFragment.ContentView(composer, 0);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                        break;
                    }
                }
                break;
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Number) obj2).intValue();
                if ((intValue2 & 3) != 2 || !composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1283120180, intValue2, -1, "com.ixvinix.talrenor.ui.home.fragment.HomePageFragment.onCreateView.<anonymous>.<anonymous> (HomePageFragment.kt:152)");
                    }
                    // The key given to rememberComposableLambda matches the key the id-0 branch
                    // traces with. The inner lambda is created here, so it always carries id 0 and
                    // this same fragment.
                    MaterialThemeKt.MaterialTheme(null, null, null, ComposableLambdaKt.rememberComposableLambda(-1064706040, true, new HomePageComposeLambda(homePageFragment, 0), composer2, 54), composer2, 3072, 7);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                        break;
                    }
                } else {
                    composer2.skipToGroupEnd();
                    break;
                }
                break;
        }
        return core.Unit.INSTANCE;
    }
}
