package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityStatusSetFragmentViewModel;

import h8.b0_2;
import l8.c;
import ub.j;

/**
 * Forwards each emitted save-status state to the fragment. An element of any other type throws
 * ClassCastException.
 */
public final class StatusStateCollector implements j {
    public final CelebrityStatusSetFragment fragment;

    public StatusStateCollector(CelebrityStatusSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object obj, c continuation) {
        CelebrityStatusSetFragmentViewModel.SaveStatusState state =
                (CelebrityStatusSetFragmentViewModel.SaveStatusState) obj;
        CelebrityStatusSetFragment._access$onSaveStatusStateChanged(fragment, state);
        return b0_2.a;
    }
}
