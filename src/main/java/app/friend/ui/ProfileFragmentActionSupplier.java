/*
 * Supplies ProfileFragment actions as Function0 callbacks. In three modes it navigates and returns
 * Unit; in the remaining mode it builds a view-model factory. That factory is given a
 * ProfileHeadShotCallback made in mode 1 for the same fragment.
 */
package app.friend.ui;

import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;

import app.share.SavedStateViewModelProviderFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Mode 0 opens phone, 1 password and 2 email settings, each returning unit; any other mode returns
 * a new SavedStateViewModelProviderFactory.
 */
public final class ProfileFragmentActionSupplier implements Function0 {
    public final int mode;

    public final ProfileFragment fragment;

    public ProfileFragmentActionSupplier(ProfileFragment profileFragment, int mode) {
        this.mode = mode;
        this.fragment = profileFragment;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        // Shared return value for the three navigation cases.
        Unit unit = Unit.INSTANCE;
        ProfileFragment profileFragment = this.fragment;
        switch (mode) {
            case 0:
                profileFragment.navigateToPhone();
                return unit;
            case 1:
                profileFragment.navigateToPassword();
                return unit;
            case 2:
                profileFragment.navigateToEmail();
                return unit;
            default:
                // Each invoke creates a new factory and a new callback, and the callback's mode is
                // fixed at 1 here.
                return new SavedStateViewModelProviderFactory(profileFragment, new ProfileHeadShotCallback(profileFragment, 1));
        }
    }
}
