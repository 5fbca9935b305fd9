/*
 * Passes each head-shot edit state emitted by a Kotlin flow to the profile fragment's handler,
 * casting the value before the call.
 */
package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class HeadShotStateCollector implements FlowCollector {
    public final CelebrityProfileFragment fragment;

    public HeadShotStateCollector(CelebrityProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Any other emitted type fails this cast with a ClassCastException.
        CelebrityProfileFragmentViewModel.EditHeadShotState state =
                (CelebrityProfileFragmentViewModel.EditHeadShotState) value;
        fragment.onEditHeadShotStateChanged(state);
        // Returning Unit completes emit without suspending, so the next state is delivered right
        // after the handler returns.
        return Unit.INSTANCE;
    }
}
