/*
 * Passes each emitted value to the result fragment's delete-meet handler after casting it to
 * DeleteMeetState. Any other type throws ClassCastException. emit never suspends and returns Unit
 * at once, so each value is handled fully before the flow delivers the next one.
 */
package app.meet.callbacks;

import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment;
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetResultFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class DeleteMeetStateCollector implements FlowCollector {
    public final CreateMeetResultFragment fragment;

    public DeleteMeetStateCollector(CreateMeetResultFragment createMeetResultFragment) {
        this.fragment = createMeetResultFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        this.fragment.onDeleteMeetStateChanged((CreateMeetResultFragmentViewModel.DeleteMeetState) obj);
        return Unit.INSTANCE;
    }
}
