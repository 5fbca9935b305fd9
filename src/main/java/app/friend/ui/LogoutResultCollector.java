/*
 * Passes each LogoutResult emitted by a flow to the profile fragment's processLogoutResult and
 * returns Unit, so collection continues.
 */
package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class LogoutResultCollector implements FlowCollector {

    public final ProfileFragment fragment;

    public LogoutResultCollector(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The cast expects only LogoutResult values to reach this collector; anything else throws
        // ClassCastException.
        ProfileFragmentViewModel.LogoutResult logoutResult = (ProfileFragmentViewModel.LogoutResult) value;
        this.fragment.processLogoutResult(logoutResult);
        return Unit.INSTANCE;
    }
}
