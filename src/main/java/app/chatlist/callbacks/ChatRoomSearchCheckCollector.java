package app.chatlist.callbacks;

import androidx.fragment.app.FragmentActivity;

import app.callbacks.LambdaDispatcher;
import app.dialog.DialogHelper;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment;
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import protobuf.MissingFieldsException;

public final class ChatRoomSearchCheckCollector implements FlowCollector {

    public final ChatRoomSearchResultListFragment fragment;

    public ChatRoomSearchCheckCollector(ChatRoomSearchResultListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation $completion) {
        // Each result type has its own branch; any type not listed throws.
        ChatRoomSearchResultViewModel.CheckChatRoomResult result = (ChatRoomSearchResultViewModel.CheckChatRoomResult) value;
        FragmentActivity activity;
        if (result instanceof ChatRoomSearchResultViewModel.CheckChatRoomResult.P2P) {
            ChatRoomSearchResultListFragment._access$openP2pChatRoom(this.fragment, ((ChatRoomSearchResultViewModel.CheckChatRoomResult.P2P)result).getRoomId());
        } else if (result instanceof ChatRoomSearchResultViewModel.CheckChatRoomResult.Group) {
            ChatRoomSearchResultListFragment._access$openGroupChatRoom(this.fragment, ((ChatRoomSearchResultViewModel.CheckChatRoomResult.Group)result).getGroupId());
        } else if (result instanceof ChatRoomSearchResultViewModel.CheckChatRoomResult.GroupNotJoined) {
            // A group the user has not joined shows a dialog instead of opening the room; if the
            // fragment is detached, nothing happens.
            activity = this.fragment.getActivity();
            if (activity != null) {
                DialogHelper.show(activity, new LambdaDispatcher(20));
            }
        } else {
            if (!(result instanceof ChatRoomSearchResultViewModel.CheckChatRoomResult.MultiChat)) {
                throw new MissingFieldsException(0);
            }

            // A multi-chat opens through the same path as a group, using its group id.
            ChatRoomSearchResultListFragment._access$openGroupChatRoom(this.fragment, ((ChatRoomSearchResultViewModel.CheckChatRoomResult.MultiChat)result).getGroupId());
        }

        return Unit.INSTANCE;
    }
}
