/*
 * Turns the search text into a trimmed query for the view model and shows the header only while
 * that query is empty; launchFriendSearch starts friendSearch in the scope it is given.
 */
package app.friend.ui

import com.ixvinix.talrenor.ui.friend.fragment.FriendListFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun FriendListFragment.onSearchText(text: CharSequence?) {
    (text?.toString()?.trim { it <= ' ' } ?: "").run {
        viewModel.setQuery(this)
        headerView?.setHeaderViewVisible(isEmpty())
    }
}

internal fun FriendListFragment.launchFriendSearch(scope: CoroutineScope) {
    scope.launch { friendSearch() }
}
