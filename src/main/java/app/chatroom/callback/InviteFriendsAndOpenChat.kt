/*
 * Adds the chosen members to a chat room, sends notifications for them, and then opens the chat
 * room fragment. The steps run in order inside one suspend call. Members are resolved by user id
 * and added through ChatRoomManager. A room message and one enter message per member are sent. The
 * group id is then put into the extras, which become the new fragment's arguments.
 */
package app.chatroom.callback

import android.os.Bundle
import app.account.ChatRoomManager
import app.chat.ChatRoom
import app.chat.notify.ChatNotifyHelper
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomInviteFriendFragment

class InviteFriendsAndOpenChat(
    private val fragment: ChatRoomInviteFriendFragment,
    private val members: List<MemberInfoParcelable>,
    private val extras: Bundle,
    private val group: ChatRoom,
) {
    suspend fun run() {
        // create member list
        val friends = fragment.getMembers(members.map { it.userId })
        ChatRoomManager.getInstance().addRoomMembers(fragment.requireActivity(),
            fragment.currentUser,
            friends)

        // notify
        ChatNotifyHelper.sendRoomMessage(fragment.requireContext(), fragment.currentUser, "")
        // Each selected member gets one enter message, stamped with its own getTcpSendTime call.
        for (mpi in members) {
            ChatNotifyHelper.sendEnterMessage(fragment.requireContext(),
                fragment.currentUser,
                mpi.userId,
                AppUtils.getTcpSendTime())
        }

        // arguments
        extras.putString("group_id", group.groupId)
        // replace fragment and clear others
        val fragmentName = ChatRoomFragment::class.java.name
        // If no ChatRoomFragment is tagged in the manager, the new one simply replaces the current
        // content. If one exists, the whole back stack is popped before the replacement.
        if (fragment.parentFragmentManager.findFragmentByTag(fragmentName) == null) {
            CommonUtils2.replaceFragmentByClass(fragment.parentFragmentManager,
                ChatRoomFragment::class.java,
                R.id.fragmentArea,
                extras)
        } else {
            // The manager is captured before popping and is reused for the replacement.
            val parentFragmentManager = fragment.parentFragmentManager
            CommonUtils2.popAllBackStack(fragment.parentFragmentManager)
            CommonUtils2.replaceFragmentByClass(
                parentFragmentManager,
                ChatRoomFragment::class.java,
                R.id.fragmentArea,
                extras
            )
        }
    }
}
