package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.friend.viewmodel.ProfileFragmentViewModel;

/**
 * Flow collector that hands each logout result to the profile fragment and completes without
 * suspending.
 */
public final class LogoutResultCollector implements ub.j {

    public final ProfileFragment fragment;

    public LogoutResultCollector(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final Object emit(Object obj, l8.c continuation) {
        ProfileFragmentViewModel.LogoutResult logoutResult = (ProfileFragmentViewModel.LogoutResult) obj;
        ProfileFragment._access$processLogoutResult(this.fragment, logoutResult);
        return h8.b0_2.a;
    }
}
