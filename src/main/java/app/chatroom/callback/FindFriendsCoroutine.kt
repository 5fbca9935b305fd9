/*
 * Runs one of two suspend jobs for the find-friends fragment. Kind 0 collects the view model's
 * state through FriendListStateCollector. Any other kind queries friends with an empty string and
 * then, if a user id is selected, queries that Ea.
 */
package app.chatroom.callback

import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment

class FindFriendsCoroutine(private val fragment: FindFriendAndColleaguesFragment, private val kind: Int) {
    suspend fun run() {
        when (kind) {
            0 -> fragment.viewModel.state.collect(
                FriendListStateCollector(fragment))

            else -> {
                fragment.viewModel.queryFriend(fragment.requireContext(), "")

                val query = fragment.selectedEaUserId
                if (query != null) {
                    fragment.queryEa(query)
                }
            }
        }
    }
}
