/*
 * Sends each save-nickname state emitted by a Kotlin flow to the nickname fragment's handler, so
 * the fragment reacts to every state in order.
 */
package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityNicknameSetFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class NicknameStateCollector implements FlowCollector {
    public final CelebrityNicknameSetFragment fragment;

    public NicknameStateCollector(CelebrityNicknameSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // Only SaveNicknameState values are expected; any other type throws ClassCastException.
        CelebrityNicknameSetFragmentViewModel.SaveNicknameState state =
                (CelebrityNicknameSetFragmentViewModel.SaveNicknameState) value;
        fragment.onSaveNicknameStateChanged(state);
        // Returning Unit ends emit without suspending the collecting coroutine.
        return Unit.INSTANCE;
    }
}
