/*
 * Runs one of several observation loops for a ChatRoomSearchResultListFragment, picked by
 * caseIndex. Each loop suspends until its flow ends or its coroutine is cancelled. Paging streams
 * go through PagingDataSubmitJob into the chat-room or message adapter. UI actions go to
 * ChatRoomSearchActionHandler, and adapter load states feed ChatRoomSearchCollector. View-model
 * result flows go to their own collectors, and any index beyond 6, or a negative one, collects
 * pinChatRoomResult.
 */
package app.chatlist.callbacks

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter

class ChatRoomSearchResultObserveJob(
    private val caseIndex: Int,
    private val fragment: ChatRoomSearchResultListFragment
) {

    suspend fun observe() {
        when (caseIndex) {
            // collectLatest cancels a still-running submit when newer paging data arrives, so the
            // adapter keeps working only on the latest result.
            0 -> fragment.viewModel.chatroomSearchResult.collectLatest { chatRoomPagingData ->
                PagingDataSubmitJob(0, fragment).submit(chatRoomPagingData)
            }

            1 -> fragment.viewModel.messageSearchResult.collectLatest { messagePagingData ->
                PagingDataSubmitJob(1, fragment).submit(messagePagingData)
            }

            2 -> {
                fragment.viewModel.uiAction.collectLatest { uiAction ->
                    ChatRoomSearchActionHandler(fragment, null).invoke(uiAction, null)
                }
            }

            3 -> {
                val chatRoomLoadStates: Flow<CombinedLoadStates> =
                    fragment.chatRoomAdapter.loadStateFlow.distinctUntilChangedBy { it.refresh }
                chatRoomLoadStates.filter { it.refresh is LoadState.NotLoading }.collect(
                    ChatRoomSearchCollector(fragment, 0)
                )
            }

            4 -> {
                val chatRoomLoadStates = fragment.chatRoomAdapter.loadStateFlow
                val messageLoadStates = fragment.messageAdapter.loadStateFlow
                // Emits a Pair whenever either adapter's load state changes, but only after both
                // flows have emitted at least once.
                combine(chatRoomLoadStates, messageLoadStates, ::Pair)
                    .collect(ChatRoomSearchCollector(fragment, 1))
            }

            5 -> fragment.viewModel.openChatRoom.collect(
                ChatRoomSearchCheckCollector(fragment)
            )

            6 -> fragment.viewModel.deleteChatRoomResult.collect(
                ChatRoomDeleteCollector(fragment)
            )

            else -> fragment.viewModel.pinChatRoomResult.collect(
                ChatRoomPinCollector(fragment)
            )
        }
    }
}
