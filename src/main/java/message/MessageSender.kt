package message

import android.content.Context
import app.account.GroupManager
import app.account.ChatRoomManager
import app.account.MemberManager
import app.chat.image.MessageManager
import com.ixvinix.talrenor.dao.main.MessageDao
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

    /** Whether a send of this message still waits for the server's answer. */
    fun hasMessageResult(txId: String?): Boolean = MessageManager.getInstance().hasMessageResult(txId)

    /** Puts a message that failed to go out back on the send queue, as the database holds it. */
    fun reSend(context: Context, chatRoomId: String?, txId: String) {
        val chatRoom = ChatRoomManager.getInstance().getChatRoom(context, chatRoomId) ?: return
        val box = MessageDao.getInstance().getMessageByTxId(context, txId) ?: return
        val manager = MessageManager.getInstance()
        val message = MessageManager.toOutgoingMessage(manager, context, box, chatRoom) ?: return
        manager.enqueueMessage(message)
    }
}
