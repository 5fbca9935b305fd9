/*
 * Routes a long press on a chat message bubble to the adapter's shared context-menu long-click
 * listener. The constructor captures the view holder, the message, the adapter and a view type. On
 * a long press the holder is cast by view type, the message's txId is stored as a tag under
 * R.id.tag_long_click_id on that holder's text area, and that text area is passed to the adapter's
 * listener, whose result is returned.
 */
package app.chatroom.listener2;

import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ChatFromOther;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ChatFromUser;
import com.ixvinix.talrenor.ui.chatroom.adapter.viewprocessor.ViewProcessorBase;

import app.chat.Message2;

public final class ChatRoomLongClickListener implements View.OnLongClickListener {

    // 0 = message from another user, otherwise a message from the current user
    public final int viewType;
    public final ViewProcessorBase.ChatRoomViewHolderBase holder;
    public final Message2 message;
    public final ChatRoomAdapter adapter;

    public ChatRoomLongClickListener(ViewProcessorBase.ChatRoomViewHolderBase holder, Message2 message, ChatRoomAdapter adapter, int type) {
        this.viewType = type;
        this.holder = holder;
        this.message = message;
        this.adapter = adapter;
    }


    @Override
    public final boolean onLongClick(View v) {
        // Only viewType 0 takes the first branch; any other value falls into default, so the
        // holder must then be a ChatFromUser.Holder or the cast throws ClassCastException.
        switch (viewType) {
            case 0: {
                ChatFromOther.Holder otherHolder = (ChatFromOther.Holder) holder;
                View textHimArea = otherHolder.getTextHimArea();
                if (textHimArea != null) {
                    // The tag is set before delegating, so it is already on the view that the
                    // shared listener receives.
                    textHimArea.setTag(R.id.tag_long_click_id, message.txId);
                }
                // If the text area is null, no tag is set and null is still passed to the shared
                // listener.
                return adapter.mOpenContextMenuLongClickListener.onLongClick(otherHolder.getTextHimArea());
            }
            default: {
                ChatFromUser.Holder userHolder = (ChatFromUser.Holder) holder;
                View textMeArea = userHolder.getTextMeArea();
                if (textMeArea != null) {
                    textMeArea.setTag(R.id.tag_long_click_id, message.txId);
                }
                return adapter.mOpenContextMenuLongClickListener.onLongClick(userHolder.getTextMeArea());
            }
        }
    }
}
