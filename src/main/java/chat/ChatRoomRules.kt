package chat

import app.account.ChatRoomManager
import app.chat.util.ChatRoomUtils
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.preference.EnterprisePreferences

/**
 * Rules that a room's kind sets for what may be done with its messages.
 */
object ChatRoomRules {

    /**
     * Messages of an enterprise room may be forwarded only when its enterprise opens sharing (the
     * rule the message menu applies too); other rooms, and rooms not known here, are not restricted.
     */
    @JvmStatic
    fun isForwardRestricted(chatRoomId: String?): Boolean {
        val context = MPlusApplication.instance
        val chatRoom = ChatRoomManager.getInstance().getRoomById(context, chatRoomId) ?: return false
        return ChatRoomUtils.isEnterpriseChatRoom(context, chatRoom) &&
            !EnterprisePreferences.getInstance(context).isOpenShareMessage(chatRoom.userId)
    }
}
