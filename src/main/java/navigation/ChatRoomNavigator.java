package navigation;

import android.content.Context;

import app.util.AppUtils;

/**
 * Brings the chat room back to the front after a pay page: the "FriendsListMPlus" broadcast with
 * the given message type and chat room id (code 32), as SoltaRelCallbackRunnable sends it.
 */
public final class ChatRoomNavigator {

    private ChatRoomNavigator() {
    }

    public static void openChatRoom(Context context, boolean flag, int messageType, String chatRoomId, String extra) {
        AppUtils.broadcastFriendsMessage(context, chatRoomId, extra, flag, messageType, 32);
    }
}
