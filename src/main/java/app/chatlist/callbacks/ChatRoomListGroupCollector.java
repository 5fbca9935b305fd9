/*
 * Opens the chat room picked from the list once the view model emits it, choosing between the
 * plain screen and the group-backed screen based on the result.
 */
package app.chatlist.callbacks;

import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment;
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomListFragmentViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

// handle group result
public final class ChatRoomListGroupCollector implements FlowCollector {
    public final ChatRoomListFragment fragment;

    public ChatRoomListGroupCollector(ChatRoomListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation $completion) {
        ChatRoomListFragmentViewModel.GroupChatRoomResult result = (ChatRoomListFragmentViewModel.GroupChatRoomResult) value;
        // A null group object sends the room to the plain chat room screen; a non-null one is
        // passed, together with the room, to the clique screen.
        if (result.getGroupObject() == null) {
            this.fragment.openChatRoom(result.getChatRoom());
        } else {
            this.fragment.openCliqueChatRoom(result.getChatRoom(), result.getGroupObject());
        }

        return Unit.INSTANCE;
    }
}
