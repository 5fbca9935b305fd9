package app.chatlist.callbacks;

import androidx.fragment.app.FragmentActivity;

import app.enterprise.account.DialogActionHandler;
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment;
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomSearchResultViewModel;

import app.dialog.DialogHelper;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import protobuf.MissingFieldsException;

public final class ChatRoomPinCollector implements FlowCollector {
    public final ChatRoomSearchResultListFragment fragment;

    public ChatRoomPinCollector(ChatRoomSearchResultListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final Object emit(Object value, Continuation $completion) {
        ChatRoomSearchResultViewModel.PinChatRoomResult result = (ChatRoomSearchResultViewModel.PinChatRoomResult) value;
        FragmentActivity activity;
        // The progress dialog is closed before each result is handled, so repeated Loading results
        // never stack dialogs.
        ChatRoomSearchResultListFragment._access$closeProgressDialog(this.fragment);
        if (result instanceof ChatRoomSearchResultViewModel.PinChatRoomResult.Loading) {
            ChatRoomSearchResultListFragment._access$showProgressDialog(this.fragment);
        } else if (!(result instanceof ChatRoomSearchResultViewModel.PinChatRoomResult.Success)) {
            if (!(result instanceof ChatRoomSearchResultViewModel.PinChatRoomResult.Fail)) {
                throw new MissingFieldsException(0);
            }

            activity = this.fragment.getActivity();
            if (activity != null) {
                // The failure dialog gets both the result and the fragment, so it can act on them.
                DialogHelper.show(activity, new DialogActionHandler(12, result, this.fragment));
            }
        }

        return Unit.INSTANCE;
    }
}
