/*
 * Handles each result of a leader-audit request. The progress indicator is hidden first for every
 * result. On success, the user whose id is in the result is removed from the adapter's list, and
 * the new list is submitted with GroupLeaderAuditUpdater (code 1) as the commit callback. On
 * error, the message is shown as a toast.
 */
package app.group.callback

import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderAuditFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupLeaderAuditFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class GroupLeaderAuditRejectCollector(
    val fragment: GroupLeaderAuditFragment
) : FlowCollector<GroupLeaderAuditFragmentViewModel.ApiResult> {

    override suspend fun emit(value: GroupLeaderAuditFragmentViewModel.ApiResult) {
        with(fragment) {
            value.toString()
            showProgress(false)
            when (value) {
                is GroupLeaderAuditFragmentViewModel.ApiResult.Success -> {
                    adapter?.let { adapter ->
                        val list = adapter.currentList.filterNot { it.userId == value.userId }
                        // The callback runs only after the adapter has applied the new list.
                        adapter.submitList(list, GroupLeaderAuditUpdater(fragment, 1))
                    }
                }

                is GroupLeaderAuditFragmentViewModel.ApiResult.Error -> {
                    showToast(value.msg)
                }
            }
        }
    }
}
