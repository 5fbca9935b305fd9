/*
 * Hands one PagingData of search results to chatRoomAdapter when caseIndex is 0, and to
 * messageAdapter for any other index.
 */
package app.chatlist.callbacks

import androidx.paging.PagingData

import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment

class PagingDataSubmitJob(
    private val caseIndex: Int,
    private val fragment: ChatRoomSearchResultListFragment
) {
    /**
     * submitData suspends while the adapter collects this PagingData, so callers run submit inside
     * collectLatest.
     */
    suspend fun submit(pagingData: PagingData<ChatRoomSearchResultModel>) {
        when (caseIndex) {
            0 -> fragment.chatRoomAdapter.submitData(pagingData)
            else -> fragment.messageAdapter.submitData(pagingData)
        }
    }
}
