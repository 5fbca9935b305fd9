/*
 * Reacts to the view model's delete-all state. Deleting shows the progress dialog, and
 * DeleteFinish closes it. A finish with result false also shows an alert with the
 * chat_room_delete_fail text.
 */
package app.chatlist.callbacks

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.chatlist.vm.ChatRoomListFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class DeleteAllChatRoomsCollector(
    private val fragment: ChatRoomListFragment
) : FlowCollector<ChatRoomListFragmentViewModel.DeleteAllChatRooms> {

    override suspend fun emit(deleteAllChatRooms: ChatRoomListFragmentViewModel.DeleteAllChatRooms) {
        when (deleteAllChatRooms) {
            ChatRoomListFragmentViewModel.DeleteAllChatRooms.Deleting -> {
                fragment.showProgressDialog()
            }

            is ChatRoomListFragmentViewModel.DeleteAllChatRooms.DeleteFinish -> {
                fragment.closeProgressDialog()
                // A successful finish only closes the dialog; a Deleting event with no later
                // DeleteFinish leaves the dialog open.
                if (!deleteAllChatRooms.result) {
                    fragment.showAlertDialog(
                        fragment.requireContext().getString(R.string.chat_room_delete_fail)
                    )
                }
            }
        }
    }
}
