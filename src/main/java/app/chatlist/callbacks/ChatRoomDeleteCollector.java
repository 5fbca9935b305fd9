/*
 * Reacts to each state of a chat room delete request started from the search results. Every
 * emission first closes any open progress dialog. Loading then reopens it, Success leaves the
 * screen as it is, and Fail shows an alert with the delete failure text.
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

public final class ChatRoomDeleteCollector implements FlowCollector {
    public final ChatRoomSearchResultListFragment fragment;

    public ChatRoomDeleteCollector(ChatRoomSearchResultListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation $completion) {
        ChatRoomSearchResultViewModel.DeleteChatRoomResult result = (ChatRoomSearchResultViewModel.DeleteChatRoomResult) value;
        FragmentActivity activity;
        // This runs before the branch, so a progress dialog opened by an earlier Loading is
        // cleared by the Success or Fail that follows it; Loading then shows a fresh one.
        this.fragment.closeProgressDialog();
        if (result instanceof ChatRoomSearchResultViewModel.DeleteChatRoomResult.Loading) {
            this.fragment.showProgressDialog();
        } else if (!(result instanceof ChatRoomSearchResultViewModel.DeleteChatRoomResult.Success)) {
            if (!(result instanceof ChatRoomSearchResultViewModel.DeleteChatRoomResult.Fail)) {
                // Any result type other than Loading, Success or Fail throws here instead of being
                // ignored.
                throw new MissingFieldsException(0);
            }

            activity = this.fragment.getActivity();
            // A fragment that is no longer attached to an activity gets no dialog, so the failure
            // is dropped without any message.
            if (activity != null) {
                DialogHelper.show(activity, builder -> {
                    builder.setTitle(R.string.app_name).setMessage(R.string.chat_room_delete_fail);
                    DialogHelper.addPositiveButton(builder, R.string.confirm);
                    return Unit.INSTANCE;
                });
            }
        }

        return Unit.INSTANCE;
    }
}
