/*
 * Coroutine body that applies one search UI action to the result list fragment. create copies the
 * action into a new handler, and invoke runs that handler at once through invokeSuspend.
 * invokeSuspend branches on the action. A new search pauses loading and shows a loading header. A
 * refresh reloads both result adapters.
 */
package app.chatlist.callbacks;

import androidx.paging.LoadState;

import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment;
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import protobuf.MissingFieldsException;
import kotlin.ResultKt;

public final class ChatRoomSearchActionHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only create sets this field; invokeSuspend reads it as the action to apply.
     */
    public Object uiAction;
    public final ChatRoomSearchResultListFragment fragment;

    public ChatRoomSearchActionHandler(ChatRoomSearchResultListFragment fragment, Continuation completion)
    {
        super(2, completion);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        final ChatRoomSearchActionHandler handler = new ChatRoomSearchActionHandler(this.fragment, completion);
        handler.uiAction = value;
        return handler;
    }

    @Override
    public final Object invoke(Object value, Object $completion) {
        // Each call works on a new instance from create, so this instance's own uiAction is left
        // as it is. Whatever invokeSuspend returns is dropped, and Unit is returned.
        ChatRoomSearchActionHandler handler = (ChatRoomSearchActionHandler) this.create(value, (Continuation) $completion);
        Unit unit = Unit.INSTANCE;
        handler.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumed value carries a failure, before any UI work is done.
        ResultKt.throwOnFailure($result);
        final ChatRoomSearchResultViewModel.UiAction action = (ChatRoomSearchResultViewModel.UiAction) this.uiAction;
        if (action instanceof ChatRoomSearchResultViewModel.UiAction.NewSearch) {
            // A new search only pauses loading and changes the header state; the adapters are not
            // refreshed on this path.
            this.fragment.setLoadingPaused(true);
            this.fragment.getSearchingHeaderAdapter().setLoadState(LoadState.Loading.INSTANCE);
        } else {
            if (!(action instanceof ChatRoomSearchResultViewModel.UiAction.Refresh)) {
                // Actions other than NewSearch and Refresh throw.
                throw new MissingFieldsException(0);
            }

            this.fragment.getChatRoomAdapter().refresh();
            this.fragment.getMessageAdapter().refresh();
        }

        return Unit.INSTANCE;
    }
}
