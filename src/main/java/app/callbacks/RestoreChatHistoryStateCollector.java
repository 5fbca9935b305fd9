/*
 * Flow collector that casts each emitted value to
 * RestoreChatHistoryFragmentViewModel.ChatHistoryState and passes it to the restore fragment's
 * onChatHistoryStateChanged. It then returns Unit at once, so emit never suspends.
 */
package app.callbacks;

import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment;
import com.ixvinix.talrenor.ui.more.viewmodel.RestoreChatHistoryFragmentViewModel;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class RestoreChatHistoryStateCollector implements FlowCollector {
    public final RestoreChatHistoryFragment fragment;

    public RestoreChatHistoryStateCollector(RestoreChatHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        // A value of any other type makes this cast throw ClassCastException inside the collecting
        // coroutine, which stops that collection.
        RestoreChatHistoryFragmentViewModel.ChatHistoryState state = (RestoreChatHistoryFragmentViewModel.ChatHistoryState) value;
        this.fragment.onChatHistoryStateChanged(state);
        return Unit.INSTANCE;
    }
}
