package app.group.callback

import android.widget.Toast
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupChooseFriendListFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles the group-info load: the progress bar is hidden for both outcomes before the result is
 * examined.
 */
class GroupInfoCollector(private val fragment: GroupChooseFriendListFragment) :
    FlowCollector<GroupChooseFriendListFragmentViewModel.GroupInfoResult> {

    override suspend fun emit(result: GroupChooseFriendListFragmentViewModel.GroupInfoResult) {
        val response = result.toString()
        fragment.setProgressBar(false)
        if (result is GroupChooseFriendListFragmentViewModel.GroupInfoResult.Success) {
            fragment.setUserData(result.joinList, result.pendingList)
        } else {
            // Any non-Success result is cast to Error; a third subtype would throw
            // ClassCastException here. The message is shown in a toast.
            val errorMsg = (result as GroupChooseFriendListFragmentViewModel.GroupInfoResult.Error).msg
            fragment.context?.let { Toast.makeText(it, errorMsg.toString(), Toast.LENGTH_SHORT).show() }
        }
    }
}
