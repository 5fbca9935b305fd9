package message

import android.content.Context
import app.account.GroupManager
import app.account.MemberManager
import app.chat.ChatRoom
import files.FileUtils

/**
 * Sends messages into a chat room as the user would: a room with a userId is one-to-one, any
 * other room is a group's.
 */
class MessageSender {
    companion object {
        private val instance = MessageSender()

        @JvmStatic
        fun getInstance(): MessageSender = instance

        /** Sends text as a plain message of the signed-in user. */
        @JvmStatic
        fun sendText(context: Context, chatRoom: ChatRoom, text: String) {
            if (chatRoom.hasUserId()) {
                val member = MemberManager.getInstance().getMemberByUserId2(context, chatRoom.userId)
                FileUtils.sendP2pMessage(context, chatRoom, member, false, text, null, false, null)
            } else {
                val group = GroupManager.getInstance().getGroup(context, chatRoom.groupId)
                FileUtils.sendGroupMessage(context, chatRoom, group, false, text, null, false, null)
            }
        }
    }
}
