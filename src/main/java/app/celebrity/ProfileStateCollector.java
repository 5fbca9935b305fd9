package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel;

import h8.b0_2;
import l8.c;
import ub.j;

/**
 * Forwards each emitted load-profile state to the profile fragment. An element of any other type
 * throws ClassCastException.
 */
public final class ProfileStateCollector implements j {
    public final CelebrityProfileFragment fragment;

    public ProfileStateCollector(CelebrityProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object obj, c continuation) {
        CelebrityProfileFragmentViewModel.LoadProfileState state =
                (CelebrityProfileFragmentViewModel.LoadProfileState) obj;
        CelebrityProfileFragment._access$onLoadProfileStateChanged(fragment, state);
        return b0_2.a;
    }
}
