/*
 * Forwards each join-by-email state emitted by a flow to the join-account fragment's
 * onJoinEnterpriseByEmailChanged handler. The cast throws ClassCastException for an element of
 * another type. emit never suspends and returns Unit.
 */
package app.enterprise.account;

import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment;
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseJoinAccountFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class JoinEmailCollector implements FlowCollector {
    public final EnterpriseJoinAccountFragment fragment;

    public JoinEmailCollector(EnterpriseJoinAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value,
                             Continuation continuation) {
        EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState state =
                (EnterpriseJoinAccountFragmentViewModel.EnterpriseJoinByEmailState) value;
        fragment.onJoinEnterpriseByEmailChanged(state);
        return Unit.INSTANCE;
    }
}
