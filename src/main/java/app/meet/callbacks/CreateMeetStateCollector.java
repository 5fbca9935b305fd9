/*
 * Forwards every value a flow emits to the fragment's create-meet state handler, cast to
 * CreateMeetState. A value of any other type throws ClassCastException. emit returns Unit directly
 * and never suspends, so the handler runs within the collecting coroutine.
 */
package app.meet.callbacks;

import com.ixvinix.talrenor.ui.meet.CreateMeetFragment;
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class CreateMeetStateCollector implements FlowCollector {
    public final CreateMeetFragment fragment;

    public CreateMeetStateCollector(CreateMeetFragment createMeetFragment) {
        this.fragment = createMeetFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object value, Continuation continuation) {
        this.fragment.onCreateMeetStateChanged((CreateMeetFragmentViewModel.CreateMeetState) value);
        return Unit.INSTANCE;
    }
}
