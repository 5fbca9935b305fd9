/*
 * Collects message search view model flows for the fragment. Mode 0 shows the result count and
 * passes each result stream to the adapter. Any other mode sends open chat room checks to
 * MessageSearchCheckCollector.
 */
package app.chatlist.callbacks

import com.talrenor.R
import com.ixvinix.talrenor.ui.chatlist.fragment.MessageSearchResultListFragment
import kotlinx.coroutines.flow.collectLatest

class MessageSearchResultObserver(
    val fragment: MessageSearchResultListFragment,
    val mode: Int
) {
    suspend fun observe() {
        when (mode) {
            0 -> {
                // collectLatest cancels the block still running for an older result, so a pending
                // submitData gives way to the newest stream.
                fragment.viewModel.messageSearchResult.collectLatest { (data, count) ->
                    fragment.binding!!.tvResultCount.text =
                        String.format(fragment.getString(R.string.n_message_include), fragment.queryWords, count)
                    if (fragment.adapter != null) {
                        fragment.adapter!!.submitData(data)
                    }
                }
            }
            else -> fragment.viewModel.openChatRoom.collect(MessageSearchCheckCollector(fragment))
        }
    }
}

/** Collects the fragment's open-chat-room checks (mode 1 of MessageSearchResultObserver). */
suspend fun MessageSearchResultListFragment.messageSearchResultObserver() = MessageSearchResultObserver(this, 1).observe()
