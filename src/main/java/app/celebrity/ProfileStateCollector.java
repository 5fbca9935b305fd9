/*
 * Hands each profile-loading state emitted by a Kotlin flow to the profile fragment, which updates
 * itself from that state.
 */
package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityProfileFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProfileStateCollector implements FlowCollector {
    public final CelebrityProfileFragment fragment;

    public ProfileStateCollector(CelebrityProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Any value that is not a LoadProfileState throws ClassCastException at this cast.
        CelebrityProfileFragmentViewModel.LoadProfileState state =
                (CelebrityProfileFragmentViewModel.LoadProfileState) value;
        fragment.onLoadProfileStateChanged(state);
        // Returning Unit completes emit without suspending, so states are handled one by one.
        return Unit.INSTANCE;
    }
}
