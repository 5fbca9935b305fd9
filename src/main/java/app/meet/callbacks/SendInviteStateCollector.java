/*
 * Sends each emitted value to the result fragment's send-invite handler after casting it to
 * SendInviteState. Any other type throws ClassCastException. emit returns Unit straight away
 * without suspending, so each value is handled fully before the flow delivers the next one.
 */
package app.meet.callbacks;

import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment;
import com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetResultFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class SendInviteStateCollector implements FlowCollector {
    public final CreateMeetResultFragment fragment;

    public SendInviteStateCollector(CreateMeetResultFragment createMeetResultFragment) {
        this.fragment = createMeetResultFragment;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        this.fragment.onSendInviteStateChanged((CreateMeetResultFragmentViewModel.SendInviteState) obj);
        return Unit.INSTANCE;
    }
}
