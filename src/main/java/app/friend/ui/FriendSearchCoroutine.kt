/*
 * Turns edits of the header's search field into debounced queries for the friend list, and
 * refreshes the view model once the view is started. The flow adds a text watcher and removes it
 * when collection ends, waits for 500 ms of quiet, drops repeated text, and passes each remaining
 * value to onSearchText; collectLatest cancels any earlier call that is still running.
 */
package app.friend.ui

import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.whenStarted
import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.onStart
import kotlin.time.Duration.Companion.milliseconds

@OptIn(FlowPreview::class)
internal suspend fun FriendListFragment.friendSearch() {
    // With no header view or search field, the chain yields null and the function returns without
    // collecting anything.
    headerView?.searchFilter
        ?.let { searchFilter ->
            callbackFlow {
                val watcher = searchFilter.doAfterTextChanged { trySend(it?.toString()) }
                awaitClose { searchFilter.removeTextChangedListener(watcher) }
            }
                .onStart { emit(searchFilter.text?.toString()) }
                // skip the value emitted on start
                .drop(1)
        }
        ?.debounce(500.milliseconds)
        ?.distinctUntilChanged()
        ?.collectLatest { text -> onSearchText(text) }
}

internal suspend fun FriendListFragment.loadWhenStarted() = whenStarted {
    // Reloads the list with the current filter and query once the view is started.
    viewModel.refresh()
}
