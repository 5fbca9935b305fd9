/*
 * Flow collector that passes every emitted SearchGroupState straight to
 * GroupSearchFragment.onSearchGroupStateChanged and returns Unit. All handling of the search
 * states therefore happens in the fragment.
 */
package app.group.callback;

import com.ixvinix.talrenor.ui.group.fragment.GroupSearchFragment;
import com.ixvinix.talrenor.ui.group.viewmodel.GroupSearchFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class GroupSearchStateEmitter implements FlowCollector {

    public final GroupSearchFragment fragment;

    public GroupSearchStateEmitter(GroupSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type fails the cast with ClassCastException.
        fragment.onSearchGroupStateChanged((GroupSearchFragmentViewModel.SearchGroupState) value);
        return Unit.INSTANCE;
    }
}
