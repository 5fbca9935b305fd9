/*
 * Flow collector that casts each emitted value to HouseKeepingFragmentViewModel.ClearMessageState
 * and passes it to the house-keeping fragment's onClearMessageStateChanged. It then returns Unit
 * at once, so emit never suspends.
 */
package app.callbacks;

import com.ixvinix.talrenor.ui.more.fragment.HouseKeepingFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.HouseKeepingFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class HouseKeepingClearCollector implements FlowCollector {
    public final HouseKeepingFragment fragment;

    public HouseKeepingClearCollector(HouseKeepingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type makes this cast throw ClassCastException inside the collecting
        // coroutine.
        HouseKeepingFragmentViewModel.ClearMessageState state = (HouseKeepingFragmentViewModel.ClearMessageState) value;
        this.fragment.onClearMessageStateChanged(state);
        return Unit.INSTANCE;
    }
}
