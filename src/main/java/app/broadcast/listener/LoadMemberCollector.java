/*
 * Forwards each member-loading state emitted by a flow to the friend chooser fragment's
 * onLoadMemberStateChanged handler. emit casts the value, so an element of another type throws
 * ClassCastException. It never suspends and returns Unit once the handler returns.
 */
package app.broadcast.listener;

import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment;
import com.ixvinix.talrenor.ui.broadcast.viewmodel.BroadcastFriendChooserFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class LoadMemberCollector implements FlowCollector {
    public final BroadcastFriendChooserFragment fragment;

    public LoadMemberCollector(BroadcastFriendChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value,
                             Continuation continuation) {
        BroadcastFriendChooserFragmentViewModel.LoadMemberState state =
                (BroadcastFriendChooserFragmentViewModel.LoadMemberState) value;
        fragment.onLoadMemberStateChanged(state);
        return Unit.INSTANCE;
    }
}
