/*
 * Routes a chat room picked in the search results according to what the check found. A one-to-one
 * room opens by room id. A group or a multi chat opens as a group room by group id. A group the
 * user is not in gets an alert instead.
 */
package app.chatlist.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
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
        ChatRoomSearchResultViewModel.CheckChatRoomResult result = (ChatRoomSearchResultViewModel.CheckChatRoomResult) value;
        FragmentActivity activity;
        // P2P carries a room id, while the other openers take a group id, so each branch casts to
        // its own subtype to read the matching getter.
        if (result instanceof ChatRoomSearchResultViewModel.CheckChatRoomResult.P2P) {
            this.fragment.openP2pChatRoom(((ChatRoomSearchResultViewModel.CheckChatRoomResult.P2P)result).getRoomId());
        } else if (result instanceof ChatRoomSearchResultViewModel.CheckChatRoomResult.Group) {
            this.fragment.openGroupChatRoom(((ChatRoomSearchResultViewModel.CheckChatRoomResult.Group)result).getGroupId());
        } else if (result instanceof ChatRoomSearchResultViewModel.CheckChatRoomResult.GroupNotJoined) {
            activity = this.fragment.getActivity();
            // When the fragment has no activity this step is skipped, and the alert is not shown
            // at all.
            if (activity != null) {
                DialogHelper.show(activity, builder -> {
                    builder.setTitle(R.string.app_name).setMessage(R.string.group_alert_dismiss_or_not_in);
                    DialogHelper.addPositiveButton(builder, R.string.confirm);
                    return Unit.INSTANCE;
                });
            }
        } else {
            // Any result subtype other than P2P, Group, GroupNotJoined or MultiChat throws.
            if (!(result instanceof ChatRoomSearchResultViewModel.CheckChatRoomResult.MultiChat)) {
                throw new MissingFieldsException(0);
            }

            // MultiChat opens through the same group path as Group; the two differ only in the
            // result type they come from.
            this.fragment.openGroupChatRoom(((ChatRoomSearchResultViewModel.CheckChatRoomResult.MultiChat)result).getGroupId());
        }

        return Unit.INSTANCE;
    }
}
