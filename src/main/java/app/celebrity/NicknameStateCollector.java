package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityNicknameSetFragmentViewModel;

import h8.b0_2;
import l8.c;
import ub.j;

/**
 * Forwards each emitted save-nickname state to the fragment. An element of any other type throws
 * ClassCastException.
 */
public final class NicknameStateCollector implements j {
    public final CelebrityNicknameSetFragment fragment;

    public NicknameStateCollector(CelebrityNicknameSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object obj, c continuation) {
        CelebrityNicknameSetFragmentViewModel.SaveNicknameState state =
                (CelebrityNicknameSetFragmentViewModel.SaveNicknameState) obj;
        CelebrityNicknameSetFragment._access$onSaveNicknameStateChanged(fragment, state);
        return b0_2.a;
    }
}
