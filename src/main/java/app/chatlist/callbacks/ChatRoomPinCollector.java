/*
 * Handles the states of a pin request in the same way as the delete collector. Each emission
 * closes the progress dialog, Loading reopens it, Success does nothing more, and Fail shows an
 * alert. Unlike the delete alert, this one takes its text from the result when the result carries
 * a message.
 */
package app.chatlist.callbacks;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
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
        // This runs on every emission, so a dialog opened by Loading is closed by the Success or
        // Fail that follows it.
        this.fragment.closeProgressDialog();
        if (result instanceof ChatRoomSearchResultViewModel.PinChatRoomResult.Loading) {
            this.fragment.showProgressDialog();
        } else if (!(result instanceof ChatRoomSearchResultViewModel.PinChatRoomResult.Success)) {
            if (!(result instanceof ChatRoomSearchResultViewModel.PinChatRoomResult.Fail)) {
                // Result types other than Loading, Success and Fail are not handled and throw.
                throw new MissingFieldsException(0);
            }

            activity = this.fragment.getActivity();
            // No dialog is shown when the fragment is detached from its activity.
            if (activity != null) {
                // The failure dialog shows the result's message, or the generic API failure text.
                final String message = ((ChatRoomSearchResultViewModel.PinChatRoomResult.Fail) result).getMessage();
                DialogHelper.show(activity, builder -> {
                    builder.setTitle(R.string.app_name);
                    builder.setMessage(message != null ? message : this.fragment.getString(R.string.call_api_failed_msg));
                    DialogHelper.addPositiveButton(builder, R.string.confirm);
                    return Unit.INSTANCE;
                });
            }
        }

        return Unit.INSTANCE;
    }
}
