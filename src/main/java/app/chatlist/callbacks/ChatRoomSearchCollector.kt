/*
 * Drives the chat room search list from flow emissions. Mode 0 scrolls the results back to the top
 * on any value. Any other mode reads a pair of paging load states to toggle the no-data text.
 */
package app.chatlist.callbacks

import android.view.View
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingDataAdapter
import com.ixvinix.talrenor.ui.chatlist.fragment.ChatRoomSearchResultListFragment
import kotlinx.coroutines.flow.FlowCollector

class ChatRoomSearchCollector(val fragment: ChatRoomSearchResultListFragment, val mode: Int) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> (fragment.vb.rvSearchResult.smoothScrollToPosition(0))
            else -> {
                (value as Pair<CombinedLoadStates, CombinedLoadStates>).let {
                    val (previousState, refreshState) = value
                    // While either refresh is loading, the text stays hidden and the paused flag
                    // is left as it is.
                    if (previousState.refresh is LoadState.Loading || refreshState.refresh is LoadState.Loading) {
                        fragment.vb.noDataTextview.visibility = View.GONE
                    } else {
                        val totalCount =
                            fragment.concatAdapter.adapters.filterIsInstance<PagingDataAdapter<*, *>>()
                                .sumOf { adapter -> adapter.itemCount }
                        fragment.vb.noDataTextview.visibility =
                            if (!(fragment.viewModel.currentQuery.isNullOrEmpty() || totalCount > 0)) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        fragment.isLoadingPaused = false
                    }
                }
            }
        }
    }
}
