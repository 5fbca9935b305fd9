/*
 * Passes each ChangePasswordResult emitted by a flow to the fragment's processChangePasswordResult
 * and returns Unit, so one collector serves the whole collection.
 */
package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.ChangePasswordFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ChangePasswordResultCollector implements FlowCollector {

    public final ChangePasswordFragment fragment;

    public ChangePasswordResultCollector(ChangePasswordFragment changePasswordFragment) {
        this.fragment = changePasswordFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The cast expects the flow to emit only ChangePasswordResult; any other value throws
        // ClassCastException in the collecting coroutine.
        ChangePasswordFragmentViewModel.ChangePasswordResult changePasswordResult = (ChangePasswordFragmentViewModel.ChangePasswordResult) value;
        this.fragment.processChangePasswordResult(changePasswordResult);
        return Unit.INSTANCE;
    }
}
