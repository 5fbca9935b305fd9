/*
 * Runs the chat-room or group action chosen by actionType when a dialog button is clicked, passing
 * the fragment's context to the helper's view model. Types 0 and 1 act on the helper's mChatRoom.
 * Types 2 and above need helper.groupObject and do nothing when it is null. Any type above 3 opens
 * a new page instead of calling the view model.
 */
package app.chatroom.callback

import android.content.DialogInterface
import android.os.Bundle
import app.util.CommonUtils2.replaceFragmentByClass
import com.talrenor.R
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomSettingPanelHelper
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment

class ChatRoomSettingClickListener(private val helper: ChatRoomSettingPanelHelper, private val actionType: Int) :
    DialogInterface.OnClickListener {
    /**
     * The which argument is not read, so every dialog button that carries this listener runs the
     * same action.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (actionType) {
            // leave the chat room
            0 -> {
                helper.viewModel.leaveChatRoom(helper.fragment.requireContext(), helper.mChatRoom)
            }

            // clear the chat room's messages
            1 -> {
                helper.viewModel.clearChatRoomMessage(helper.fragment.requireContext(), helper.mChatRoom)
            }

            // leave the group
            2 -> helper.groupObject?.let {
                helper.viewModel.leaveGroup(helper.fragment.requireContext(), it.groupId)
            }

            // dissolve the group
            3 -> {
                helper.groupObject?.let {
                    helper.viewModel.dissolveGroup(helper.fragment.requireContext(), it.groupId)
                }
            }

            // open the group leader change page
            else -> {
                helper.groupObject?.let {
                    val bundle = Bundle().apply {
                        putString("BUNDLE_KEY_GROUP_ID", it.groupId)
                    }
                    // Replaces the content of R.id.fragmentArea through the parent fragment
                    // manager and passes the group id in the bundle.
                    replaceFragmentByClass(
                        helper.fragment.parentFragmentManager,
                        GroupLeaderChangeFragment::class.java,
                        R.id.fragmentArea,
                        bundle
                    )
                }
            }
        }
    }
}
