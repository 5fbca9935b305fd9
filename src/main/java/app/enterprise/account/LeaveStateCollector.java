/*
 * Maps each leave-enterprise state emitted by a flow to a call on the join-account fragment.
 * Loading shows the progress indicator, Success calls onLeaveEnterpriseSuccess, and Fail calls
 * onLeaveEnterpriseError.
 */
package app.enterprise.account;

import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment;
import com.ixvinix.talrenor.ui.enterprise.viewmodel.EnterpriseJoinAccountFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

import protobuf.MissingFieldsException;

public final class LeaveStateCollector implements FlowCollector {
    public final EnterpriseJoinAccountFragment fragment;

    public LeaveStateCollector(EnterpriseJoinAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value,
                             Continuation continuation) {
        EnterpriseJoinAccountFragmentViewModel.EnterpriseLeaveState state =
                (EnterpriseJoinAccountFragmentViewModel.EnterpriseLeaveState) value;
        // Only the Loading case changes progress visibility here.
        if (state instanceof EnterpriseJoinAccountFragmentViewModel.EnterpriseLeaveState.Loading) {
            fragment.setProgressVisible(true);
        } else if (state instanceof EnterpriseJoinAccountFragmentViewModel.EnterpriseLeaveState.Success) {
            fragment.onLeaveEnterpriseSuccess();
        } else {
            // Any state that is not one of the three known subtypes throws, so a new subtype must
            // get its own branch.
            if (!(state instanceof EnterpriseJoinAccountFragmentViewModel.EnterpriseLeaveState.Fail)) {
                throw new MissingFieldsException(0);
            }
            fragment.onLeaveEnterpriseError();
        }
        return Unit.INSTANCE;
    }
}
