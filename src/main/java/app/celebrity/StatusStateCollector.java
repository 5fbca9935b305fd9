/*
 * Delivers each save-status state from a Kotlin flow to the status fragment's handler, casting the
 * raw value first.
 */
package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityStatusSetFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class StatusStateCollector implements FlowCollector {
    public final CelebrityStatusSetFragment fragment;

    public StatusStateCollector(CelebrityStatusSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type fails here with ClassCastException.
        CelebrityStatusSetFragmentViewModel.SaveStatusState state =
                (CelebrityStatusSetFragmentViewModel.SaveStatusState) value;
        fragment.onSaveStatusStateChanged(state);
        // Returning Unit completes emit without suspending, so each state is handled before the
        // next arrives.
        return Unit.INSTANCE;
    }
}
