/*
 * Collects one of four view-model flows of a ChatRoomListFragment, chosen by caseIndex, each with
 * a collector that acts on that fragment. collect suspends until the chosen flow completes or the
 * calling coroutine is cancelled.
 */
package app.chatlist.callbacks

import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomListFragment
import com.ixvinix.talrenor.ui.chatlist.fragment.UnreadMarkCollector

class ChatRoomListCollectJob(
    private val caseIndex: Int,
    private val fragment: ChatRoomListFragment
) {

    suspend fun collect() {
        // Only 0, 1 and 2 pick a specific flow; any other index, such as 3 or -1, collects
        // unreadMarkFlow.
        when (caseIndex) {
            0 -> fragment.viewModel.loadGroupObject.collect(ChatRoomListGroupCollector(fragment))

            1 -> fragment.viewModel.deleteChatRoom.collect(DeleteChatRoomCollector(fragment))

            2 -> fragment.viewModel.deleteAllChatRooms.collect(DeleteAllChatRoomsCollector(fragment))

            else -> fragment.viewModel.unreadMarkFlow.collect(UnreadMarkCollector(fragment))
        }
    }
}
