/*
 * Handles a recall notice by resolving the affected chat room and writing a readable recall text
 * into the TcpObject. When the recalled message is stored locally, it is marked recalled and read,
 * the room is refreshed, its notifications are cleared and the lists are notified. buildRecallText
 * turns a sender string into that text, preferring a locally known member's name. handle returns
 * true only after a stored message was recalled; a missing room, a missing message or any
 * exception gives false.
 */
package app.handler;

import android.content.Context;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.group.component.GroupObject;

import app.account.ChatRoomManager;
import app.account.GroupManager;
import app.account.MemberManager;
import app.account.MessageManager;
import app.chat.ChatRoom;
import app.chat.Member;
import app.chat.Message2;
import app.chat.image.TcpObject;
import app.notification.NotificationHelper;
import app.util.AppUtils;

import java.util.Locale;

public class RecallMessageHandler implements TcpObjectHandler {

  @Override
  public boolean handle(Context context, TcpObject tcpObject) {
    try {
      String messageId = tcpObject.messageId;
      String senderId = tcpObject.fromId;
      String groupId = tcpObject.groupId;
      String roomId = tcpObject.getChatDate();
      String receiverId = tcpObject.to.substring(0, 8);
      // A group id wins. Otherwise, when the room value equals the current user's id, the first 8
      // characters of the receiver field name the room; for example, an empty groupId, a room
      // value equal to the user's own id and a receiver "abcdefgh..." give room "abcdefgh". A
      // receiver shorter than 8 characters throws, so handle returns false.
      String normalizedRoomId = !TextUtils.isEmpty(groupId) ? groupId : (AppPreferences2.getUserId().equals(roomId) ? receiverId : roomId);


      GroupObject group = GroupManager.getInstance().getGroup(context, groupId);
      ChatRoom chatRoom = ChatRoomManager.getInstance().getRoomByUserId(context, normalizedRoomId);
      String notifyText = buildRecallText(context, group, senderId);

      // The text is set before the room check, so it is rewritten even when handle returns false.
      tcpObject.text = notifyText;
      if (chatRoom != null) {
        roomId = chatRoom.id;
      } else {
        return false;
      }


      Message2 targetMessage = MessageManager.getInstance().findMessage(context, chatRoom, messageId);
      if (targetMessage != null) {
        MessageManager.getInstance().recallMessage(context, chatRoom, messageId, notifyText);

        MessageManager.getInstance().markMessageAsRead(context, roomId, messageId);
        ChatRoomManager.getInstance().refreshRoom(context, roomId);
        NotificationHelper.getInstance().clearNotificationsFor(context, messageId);


        // Archived rooms also get their tag state updated with the room's group id.
        if (chatRoom.archived) {
          ChatRoomManager.getInstance().updateTagMyselfState(context, roomId, chatRoom.groupId);
        }


        AppUtils.broadcastFriendsMessage(context, roomId, messageId, true, 217, 32);
        AppUtils.notifyFriendsList(context, 203, targetMessage.chatRoomId, true);

        AppUtils.notifyFriendsList(context, 102, null, true);

        return true;
      } else if (!TextUtils.isEmpty(tcpObject.quoteId)) {
        // When the message isn't stored locally, its quoteId is copied into subject and handle
        // still returns false.
        tcpObject.subject = tcpObject.quoteId;
      }
    } catch (Exception ex) {
    }
    return false;
  }


  /**
   * The first 8 characters of the sender string are the user id that is looked up, and a string
   * shorter than 8 throws. A known member gives their name, using the enterprise account name when
   * the group has one. The current user, known as a member or not, gives the by-me text.
   */
  public static String buildRecallText(Context context, GroupObject group, String recallMessageIdByClient) {
    String displayName = "";
    String friendId = recallMessageIdByClient.substring(0, 8);
    Member recalledMember = MemberManager.getInstance().getMemberByUserId2(context, friendId);

    if (recalledMember != null) {
      if (recalledMember.isMe()) {
        displayName = context.getString(R.string.recall_message_by_me);
      } else {

        String displayName_1 = recalledMember.getDisplayName();

        if (group != null && !TextUtils.isEmpty(group.getEnterpriseAccount()))
          displayName_1 = recalledMember.getDisplayNameFor(group.getEnterpriseAccount());

        displayName = String.format(Locale.TAIWAN, context.getString(R.string.recall_message), displayName_1);
      }
    } else {
      if (AppPreferences2.getUserId().equals(friendId)) {
        displayName = context.getString(R.string.recall_message_by_me);
      } else {
        // The sender's name is sent between square brackets.
        int index = recallMessageIdByClient.indexOf("[");
        int lastIndex = recallMessageIdByClient.indexOf("]");
        // If either bracket is missing the result stays empty, and if "]" comes before "["
        // substring throws and the empty string is kept. Example: "12345678[Guest]" formats
        // "Guest".
        try {
          if (index != -1 && lastIndex != -1)
            displayName = String.format(Locale.TAIWAN, context.getString(R.string.recall_message),
                recallMessageIdByClient.substring(index + 1, lastIndex));
        } catch (Exception ex) {
          displayName = "";
        }
      }
    }
    return displayName;
  }

}
