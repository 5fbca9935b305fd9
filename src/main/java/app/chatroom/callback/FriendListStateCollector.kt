/*
 * Applies each load state emitted by the view model to the find-friends fragment. The progress bar
 * shows only for Progress. Result fills the address-book list and then calls ready(). Friends
 * switches between the member list and the empty text, then submits the list to the friend
 * adapter.
 */
package app.chatroom.callback

import android.view.View
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment
import com.ixvinix.talrenor.ui.chatroom.vm.FindFriendAndColleaguesFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class FriendListStateCollector(private val fragment: FindFriendAndColleaguesFragment) :
    FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {

        // An emitted value that is not a LoadState throws ClassCastException here.
        val state = value as FindFriendAndColleaguesFragmentViewModel.LoadState

        // show progress
        fragment.setProgressBar(state is FindFriendAndColleaguesFragmentViewModel.LoadState.Progress)

        if (state is FindFriendAndColleaguesFragmentViewModel.LoadState.Result) {
            // 設置通訊錄列表顯示
            fragment.setupEaAddress(state.eaList)
            fragment.ready()
        } else if (state is FindFriendAndColleaguesFragmentViewModel.LoadState.Friends) {
            LogUtil.d(fragment.tagName, "inviteFriendList: ${state.inviteFriendList.size}")
            val binding = fragment.binding!!
            val memberList = binding.memberList
            val emptyMemberTextView = binding.emptyMemberTextView

            // Both views are set from the same emptiness test, so exactly one of them is visible:
            // an empty list shows the empty text, and a non-empty one shows the list.
            emptyMemberTextView.visibility =
                if (state.inviteFriendList.isEmpty()) View.VISIBLE else View.GONE
            memberList.visibility = if (state.inviteFriendList.isNotEmpty()) View.VISIBLE else View.GONE

            fragment.friendAdapter?.submitList(state.inviteFriendList)
        }
    }
}
