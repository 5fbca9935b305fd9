/*
 * Forwards each save-admin-nickname state emitted by a Kotlin flow to the admin nickname fragment,
 * which reacts to it. emit casts the value and calls the fragment's handler directly on the
 * collecting coroutine.
 */
package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityAdminNicknameSetFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class AdminNicknameStateCollector implements FlowCollector {
    public final CelebrityAdminNicknameSetFragment fragment;

    public AdminNicknameStateCollector(CelebrityAdminNicknameSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type fails this cast with a ClassCastException and ends the
        // collection.
        CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState state =
                (CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState) value;
        fragment.onSaveAdminNicknameStateChanged(state);
        // Returning Unit means emit completes at once without suspending.
        return Unit.INSTANCE;
    }
}
