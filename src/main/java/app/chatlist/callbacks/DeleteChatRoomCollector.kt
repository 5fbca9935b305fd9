/*
 * Reacts to the view model's single-room delete state. Deleting shows the progress dialog;
 * DeleteFinish closes it and alerts with chat_room_delete_fail only when result is false.
 */
package app.chatlist.callbacks

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomListFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class DeleteChatRoomCollector(
    private val fragment: ChatRoomListFragment
) : FlowCollector<ChatRoomListFragmentViewModel.DeleteChatRoom> {

    override suspend fun emit(deleteChatRoom: ChatRoomListFragmentViewModel.DeleteChatRoom) {
        when (deleteChatRoom) {
            ChatRoomListFragmentViewModel.DeleteChatRoom.Deleting -> {
                fragment.showProgressDialog()
            }

            is ChatRoomListFragmentViewModel.DeleteChatRoom.DeleteFinish -> {
                fragment.closeProgressDialog()
                // A failure shares its message text with the delete-all collector.
                if (!deleteChatRoom.result) {
                    fragment.showAlertDialog(
                        fragment.requireContext().getString(R.string.chat_room_delete_fail)
                    )
                }
            }
        }
    }
}
