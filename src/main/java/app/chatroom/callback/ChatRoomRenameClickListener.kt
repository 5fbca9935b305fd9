/*
 * Handles the two buttons of the rename screen, chosen by lambdaIndex. Index 0 only pops the back
 * stack. Any other index first saves the trimmed name through the view model, then pops.
 */
package app.chatroom.callback

import android.view.View
import app.util.CommonUtils2
import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomRenameFragment
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomRenameFragmentViewModel

internal class ChatRoomRenameClickListener(
    private val fragment: ChatRoomRenameFragment,
    private val lambdaIndex: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (lambdaIndex) {
            0 -> {
                try {
                    // Any exception is swallowed, so a failed pop leaves the screen open without
                    // notice.
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
            else -> {
                try {
                    val binding = fragment.binding!!
                    val roomName = binding.renameEditText.text.toString().trim()
                    (fragment.viewModel.value as ChatRoomRenameFragmentViewModel).updateChatRoom(roomName)
                    CommonUtils2.popBackStack(fragment.parentFragmentManager)
                } catch (e: Exception) {
                    e.message
                }
            }
        }
    }
}
