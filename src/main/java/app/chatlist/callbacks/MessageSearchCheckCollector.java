/*
 * Opens the chat room behind a message search hit when the check allows entry, passing along the
 * room id and the search result. Otherwise it shows the same not-in-group alert that the chat room
 * search uses.
 */
package app.chatlist.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
import app.dialog.DialogHelper;
import extensions.FragmentArgs;
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment;
import com.ixvinix.talrenor.ui.chatlist.vm.MessageSearchResultListFragmentViewModel;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class MessageSearchCheckCollector implements FlowCollector {

    public final MessageSearchResultListFragment fragment;

    public MessageSearchCheckCollector(MessageSearchResultListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation $completion) {
        MessageSearchResultListFragmentViewModel.CheckChatRoomResult result = (MessageSearchResultListFragmentViewModel.CheckChatRoomResult) value;
        FragmentArgs.checkArguments(this.fragment);
        if (result.isAllowEnter()) {
            this.fragment.openChatRoom(result.getChatRoomId(), result.getResult());
        } else {
            FragmentActivity activity = this.fragment.getActivity();
            if (activity != null) {
                DialogHelper.show(activity, builder -> {
                    builder.setTitle(R.string.app_name).setMessage(R.string.group_alert_dismiss_or_not_in);
                    // The positive button is set directly with a null listener rather than through
                    // DialogHelper.addPositiveButton, so tapping it only dismisses the dialog.
                    builder.setPositiveButton(R.string.confirm, null);
                    return Unit.INSTANCE;
                });
            }
        }

        return Unit.INSTANCE;
    }
}
