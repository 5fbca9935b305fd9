package app.webrtc.listener

import app.account.ChatRoomManager
import app.account.MemberManager
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInviteFriendFragment

/**
 * Loads the friends that can be invited to a conference: members already in the room go into
 * excludedList so the adapter can mark them; then message 0 tells the fragment's handler.
 */
class ConferenceMemberLoadThread(
    private val inviteFriendFragment: ConferenceInviteFriendFragment
) : Thread("load_member_list_thread") {

    override fun run() {
        val srcList = MemberManager.getInstance().getNonSpecialFriends(inviteFriendFragment.activity)
        inviteFriendFragment.excludedList = ArrayList()
        inviteFriendFragment.inviteLoader =
            ChatRoomManager.getInstance().getRoomById(inviteFriendFragment.activity, inviteFriendFragment.chatroomId)

        for (index in 0 until inviteFriendFragment.inviteLoader.getMemberCount()) {
            inviteFriendFragment.excludedList.add(inviteFriendFragment.inviteLoader.getMemberId(index))
        }

        // Only the first all-users entry is removed; with none, nothing is removed.
        val allUsersIndex = srcList.indexOfFirst { it.isAllUsers }
        if (allUsersIndex >= 0) {
            srcList.removeAt(allUsersIndex)
        }

        inviteFriendFragment.adapter.setMemberList(inviteFriendFragment.excludedList)
        inviteFriendFragment.adapter.setData(srcList)
        inviteFriendFragment.adapter.setRoomInfo(inviteFriendFragment.roomInfo)
        inviteFriendFragment.handler.sendEmptyMessage(0)
    }
}
