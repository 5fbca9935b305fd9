package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityAdminNicknameSetFragmentViewModel;

import h8.b0_2;
import l8.c;
import ub.j;

/**
 * Forwards each emitted save-admin-nickname state to the fragment. An element of any other type
 * throws ClassCastException.
 */
public final class AdminNicknameStateCollector implements j {
    public final CelebrityAdminNicknameSetFragment fragment;

    public AdminNicknameStateCollector(CelebrityAdminNicknameSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object obj, c continuation) {
        CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState state =
                (CelebrityAdminNicknameSetFragmentViewModel.SaveAdminNicknameState) obj;
        CelebrityAdminNicknameSetFragment._access$onSaveAdminNicknameStateChanged(fragment, state);
        return b0_2.a;
    }
}
