/*
 * Restarts one FunctionItem call. The constructor captures every argument the item was drawn with,
 * and invoke replays FunctionItem with the same cell, size, enabled state, index and click handler
 * on the Composer it is given.
 */
package app.home.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.ixvinix.talrenor.ui.home.fragment.HomePageFragment;

import chat.FunctionCell;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class HomePageContentLambda implements Function2 {
    public final HomePageFragment fragment;
    public final FunctionCell cell;
    public final float itemSize;
    public final boolean enabled;
    public final int index;
    public final Function1 onItemClick;
    /**
     * Changed flags from the original call; the Integer passed to invoke is read and ignored, and
     * this value is used instead.
     */
    public final int changed;

    public HomePageContentLambda(HomePageFragment homePageFragment, FunctionCell functionCell, float itemSize, boolean enabled, int index, Function1 function1, int changed) {
        this.fragment = homePageFragment;
        this.cell = functionCell;
        this.itemSize = itemSize;
        this.enabled = enabled;
        this.index = index;
        this.onItemClick = function1;
        this.changed = changed;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // The low bit is forced on before updateChangedFlags: a stored value of 4 becomes 4 | 1 =
        // 5.
        this.fragment.FunctionItem(this.cell, this.itemSize, this.enabled, this.index, this.onItemClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
