/*
 * Lets the user choose people to add from an existing chat room. ready loads the room named by the
 * chat-room-id argument, and then its member records, on the IO dispatcher. It keeps the room in
 * currentUser and marks those members as chosen. done depends on that stored room: if the room has
 * a user id, it opens ChatRoomFragment to create a group chat of the chosen people plus that user;
 * otherwise it runs InviteFriendsAndOpenChat.
 */
package com.ixvinix.talrenor.ui.chatroom.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.account.ChatRoomManager
import app.account.MemberManager
import app.chat.ChatRoom
import app.chat.Member
import app.chatroom.callback.InviteFriendsAndOpenChat
import com.talrenor.R
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import com.ixvinix.talrenor.ui.enterprise.component.SelectOption
import extensions.newAnimation as applyLayoutMode
import extensions.argument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.CommonUtils2.popAllBackStack
import app.util.CommonUtils2.popBackStack
import app.util.CommonUtils2.replaceFragmentByClass

/**
 * 聊天室邀請好友的畫面.
 */
class ChatRoomInviteFriendFragment : FindFriendAndColleaguesFragment() {

  companion object {

    const val BUNDLE_KEY_CHATROOM_ID = "BUNDLE_KEY_CHATROOM_ID"
    const val BUNDLE_KEY_MEMBER_LIST = "BUNDLE_KEY_MEMBER_LIST"
  }

  private val chatRoomId: String by argument(BUNDLE_KEY_CHATROOM_ID)

  /**
   * Holds the loaded ChatRoom despite its name, and stays null until ready finds the room.
   */
  var currentUser: ChatRoom? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (view as? ViewGroup)?.applyLayoutMode(3, false)
  }

  /**
   * A new SelectOption is built on each read; selection stops at 30, and the chatroomMemberMax
   * string is the message for going past that limit.
   */
  override val selectOption: SelectOption
    get() = SelectOption(2, maxSelectCount = 30, exceedMaxMessage = getString(R.string.chatroomMemberMax))

  override fun ready() {
    viewLifecycleOwner.lifecycleScope.launch {
      // If no room is found, currentUser stays null, nobody is preselected and a later done does
      // nothing.
      val chatRoom = loadChatRoom(chatRoomId) ?: return@launch
      currentUser = chatRoom
      setSelectedMembers(getMembers(chatRoom.members))
    }
  }

  internal suspend fun getMembers(userIds: List<String>) = withContext(Dispatchers.IO) {
    loadMemberInfos(userIds)
  }

  private suspend fun loadChatRoom(id: String): ChatRoom? = withContext(Dispatchers.IO) {
    ChatRoomManager.getInstance().getRoomById(requireContext(), id)
  }

  /** The stored members of these user ids; ids with no stored member are left out. */
  private fun loadMemberInfos(userIds: List<String>): List<Member> =
    userIds.mapNotNull { MemberManager.getInstance().getMember(requireContext(), it) }

  /** The room's present members are shown as already chosen. */
  private fun setSelectedMembers(members: List<Member>) {
    setUserData(members.map { it.userId })
  }

  override fun backPressed() {
    popBackStack(parentFragmentManager)
  }

  override fun done(selectedMembers: List<MemberInfoParcelable>) {
    // Copied to a local so that it smart-casts to non-null for the rest of the method.
    val currentUser = currentUser
    if (null == currentUser) {
      return
    }

    val bundle = Bundle().also {
      if (currentUser.hasUserId()) {
        // context: 從 1:1 個人聊天室進來,,按 "建立群組聊天" 按鈕,,可加入群組對象
        it.putStringArrayList(
          "group_chat_user_ids",
          arrayListOf<String>().apply {
            // For example, chosen members a and b in a room whose userId is c give the list [a, b,
            // c].
            addAll(selectedMembers.map { it.userId }.toMutableList())
            add(currentUser.userId)
          },
        )
        it.putBoolean("request_to_create_chat_room", true)

        // Both paths end in the same replace; popAllBackStack runs first only when a
        // ChatRoomFragment is found under its class-name tag.
        if (null == parentFragmentManager.findFragmentByTag(ChatRoomFragment::class.java.name)) {
          replaceFragmentByClass(parentFragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, it)
        } else {
          popAllBackStack(parentFragmentManager)
          replaceFragmentByClass(parentFragmentManager, ChatRoomFragment::class.java, R.id.fragmentArea, it)
        }
      } else {
        // At this point the bundle is still empty; the invite runs in the view's lifecycle scope,
        // so it is cancelled if the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
          InviteFriendsAndOpenChat(this@ChatRoomInviteFriendFragment, selectedMembers, it, currentUser).run()
        }
      }
    }
  }
}
