package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityMemoSetFragmentViewModel;

import h8.b0_2;
import l8.c;
import ub.j;

/**
 * Forwards each emitted save-memo state to the fragment. An element of any other type throws
 * ClassCastException.
 */
public final class MemoStateCollector implements j {
    public final CelebrityMemoSetFragment fragment;

    public MemoStateCollector(CelebrityMemoSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object obj, c continuation) {
        CelebrityMemoSetFragmentViewModel.SaveMemoState state =
                (CelebrityMemoSetFragmentViewModel.SaveMemoState) obj;
        CelebrityMemoSetFragment._access$onSaveMemoStateChanged(fragment, state);
        return b0_2.a;
    }
}
