/*
 * Runnable that carries one of two jobs, chosen by which constructor built it: closing a swipe row
 * and quoting its message, or preparing attachments for a list of messages in a chat room. The
 * three untyped fields hold that job's arguments in a constructor-specific order, and run casts
 * them back according to kind. The meaning of first, second and third therefore changes with kind.
 */
package app.chatroom.listener2;

import android.content.Context;
import android.util.Log;

import com.ixvinix.talrenor.ui.chatroom.adapter.ChatRoomAdapter;
import com.ixvinix.talrenor.ui.chatroom.component.SwipeLayout;

import app.chat.ChatRoom;
import app.chat.Message2;
import app.server.command.ServerCommandHandler;

import java.util.List;

public final class ChatRoomTask implements Runnable {

    // 0 = quote a message, 1 = prepare attachments of a message list
    public final int kind;
    /**
     * For kind 0 this is the SwipeLayout, second the adapter and third the message; for kind 1 it
     * is the message list, second the Context and third the ChatRoom.
     */
    public final Object first;
    public final Object second;
    public final Comparable third;

    public ChatRoomTask(ChatRoomAdapter adapter, SwipeLayout swipeLayout, Message2 message) {
        this.kind = 0;
        this.first = swipeLayout;
        this.second = adapter;
        this.third = message;
    }

    @Override
    public final void run() {
        int taskKind = kind;
        Comparable thirdValue = third;
        Object secondValue = second;
        Object firstValue = first;
        switch (taskKind) {
            case 0:
                SwipeLayout swipeLayout = (SwipeLayout) firstValue;
                ChatRoomAdapter adapter = (ChatRoomAdapter) secondValue;
                Message2 message = (Message2) thirdValue;
                // The row is closed first, then the message is handed to the adapter's quote.
                swipeLayout.close(true);
                adapter.quote(message);
                return;
            default:
                List<Message2> messages = (List) firstValue;
                Context context = (Context) secondValue;
                ChatRoom chatRoom = (ChatRoom) thirdValue;
                // The outer catch logs anything thrown outside the per-item try, such as a failure
                // while iterating the list.
                try {
                    // An empty list does nothing; an exception from one item is logged and the
                    // remaining items are still prepared.
                    if (!messages.isEmpty()) {
                        for (Message2 item : messages) {
                            try {
                                ServerCommandHandler.prepareAttachment(context, chatRoom, item);
                            } catch (Exception e) {
                                Log.e("ChatRoomTask", "prepareAttachment failed", e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("ChatRoomTask", "preparing attachments failed", e);
                }
        }
    }

    /**
     * Sets kind 1, so run takes the default branch and casts first to List, second to Context and
     * third to ChatRoom.
     */
    public ChatRoomTask(ServerCommandHandler commandHandler, List<Message2> messageList, Context applicationContext, ChatRoom chatRoom) {
        this.kind = 1;
        this.first = messageList;
        this.second = applicationContext;
        this.third = chatRoom;
    }
}
