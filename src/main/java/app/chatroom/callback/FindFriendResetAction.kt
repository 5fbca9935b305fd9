package app.chatroom.callback

import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment

// Clear the friend selection and query friends with an empty keyword
internal class FindFriendResetAction(
    private val fragment: FindFriendAndColleaguesFragment,
) {
    suspend operator fun invoke() {
        fragment.adapter?.apply {
            clearSelect()
            // Every row is redrawn so the selection marks disappear, not only the rows that were
            // selected.
            notifyItemRangeChanged(0, itemCount)
        }
        fragment.updateFriendSelect()
        // An empty keyword queries friends with no filter.
        fragment.viewModel.queryFriend(fragment.requireContext(), "")
    }
}
