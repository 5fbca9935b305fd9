/*
 * Relays each save-memo state from a Kotlin flow to the memo fragment, which decides what the
 * state means for the screen.
 */
package app.celebrity;

import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment;
import com.ixvinix.talrenor.ui.servicecircle.viewmodel.profile.CelebrityMemoSetFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class MemoStateCollector implements FlowCollector {
    public final CelebrityMemoSetFragment fragment;

    public MemoStateCollector(CelebrityMemoSetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type throws ClassCastException here.
        CelebrityMemoSetFragmentViewModel.SaveMemoState state =
                (CelebrityMemoSetFragmentViewModel.SaveMemoState) value;
        fragment.onSaveMemoStateChanged(state);
        // Returning Unit tells the flow that emit finished without suspending.
        return Unit.INSTANCE;
    }
}
