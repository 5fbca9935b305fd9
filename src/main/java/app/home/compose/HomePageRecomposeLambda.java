/*
 * Restarts one section of the home page. The id picks which HomePageFragment composable invoke
 * calls again, and the stored changed flags are passed to it with the low bit set. Ids 0 to 6 each
 * name one section, and every other id draws the more-functions area.
 */
package app.home.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HomePageRecomposeLambda implements Function2 {
    public final int id;
    public final HomePageFragment fragment;
    public final int changed;

    /**
     * Argument order differs from field order: the second argument becomes changed and the third
     * becomes id. For example, new HomePageRecomposeLambda(f, 0, 3) calls FriendFunction with
     * flags 0 | 1 = 1 before updateChangedFlags.
     */
    public HomePageRecomposeLambda(HomePageFragment homePageFragment, int i, int i2) {
        this.id = i2;
        this.fragment = homePageFragment;
        this.changed = i;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int i = this.id;
        HomePageFragment homePageFragment = this.fragment;
        switch (i) {
            case 0:
                homePageFragment.ContentView(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                homePageFragment.ServiceCircleFunction(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 2:
                homePageFragment.GroupFunction(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 3:
                homePageFragment.FriendFunction(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 4:
                homePageFragment.ProfileArea(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 5:
                homePageFragment.SettingArea(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 6:
                homePageFragment.MainFunctionArea(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            // Covers id 7 and any id outside 0 to 6, including negatives; all of them call
            // MoreFunctionArea.
            default:
                homePageFragment.MoreFunctionArea(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
