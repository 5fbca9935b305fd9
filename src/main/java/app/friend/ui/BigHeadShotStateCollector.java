/*
 * Receives each LoadBigHeadShotState value from a flow, passes it to the fragment's
 * onBigHeadShotLoadStateChanged, and returns Unit so that collection continues. Both mode branches
 * do the same cast and make the same call, so the mode value does not change what happens.
 */
package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.component.LoadBigHeadShotState;
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class BigHeadShotStateCollector implements FlowCollector {
    /**
     * Picks the switch branch in emit: 0 takes the first case and every other value takes the
     * default.
     */
    public final int mode;

    public final BigHeadShotFragment fragment;

    public BigHeadShotStateCollector(BigHeadShotFragment bigHeadShotFragment, int mode) {
        this.mode = mode;
        this.fragment = bigHeadShotFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.mode) {
            case 0:
                // A value of any other type fails this cast with ClassCastException inside the
                // collecting coroutine.
                LoadBigHeadShotState loadBigHeadShotState = (LoadBigHeadShotState) value;
                this.fragment.onBigHeadShotLoadStateChanged(loadBigHeadShotState);
                break;
            default:
                LoadBigHeadShotState headShotState = (LoadBigHeadShotState) value;
                this.fragment.onBigHeadShotLoadStateChanged(headShotState);
                break;
        }
        return Unit.INSTANCE;
    }
}
