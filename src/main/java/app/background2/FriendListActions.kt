/*
 * Runs one of five behaviours on an untyped input, chosen by the action code fixed at
 * construction, all acting on the same friend-list view model. Action 1 turns a filter condition
 * into LiveData built by FriendListFlow. Actions 2 and 3 rebuild the view model's filter condition
 * from a new filter type or a new query, taking the other half from saved state. Action 0 computes
 * a flag for a member, and any other code tracks the contact-sync agreement. Each branch casts its
 * input, so a caller passing the wrong type gets a ClassCastException.
 */
package app.background2

import androidx.lifecycle.liveData
import app.chat.Member
import com.ixvinix.talrenor.ui.friend.component.FriendFilterType
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFlow
import com.ixvinix.talrenor.ui.friend.viewmodel.FriendListFragmentViewModel

class FriendListActions constructor(
    private val viewModel: FriendListFragmentViewModel,
    private val action: Int
) : Function1<Any?, Any> {
    override fun invoke(input: Any?): Any {
        return when (action) {
            1 -> {
                val condition = input as FriendFilterCondition
                liveData(block = FriendListFlow(viewModel, condition))
            }
            2 -> {
                val item = input as FriendFilterType
                // The query half is read from saved state under queryKey, so changing the filter
                // keeps the current search text.
                viewModel.liveFilterCondition.value = FriendFilterCondition(
                    item,
                    viewModel.savedStateHandle.get<String>(viewModel.queryKey)
                )
                Unit
            }
            3 -> {
                val item = input as String?
                val value = viewModel.savedStateHandle.get<FriendFilterType>(viewModel.filterKey)
                    ?: FriendFilterType.ALL
                // If no filter is saved under filterKey, the condition uses ALL.
                val condition = FriendFilterCondition(value, item)
                val mediator = viewModel.liveFilterCondition
                // Assigns only on change, so observers are not re-notified for an identical
                // condition; data class equality compares both filter and query.
                if (mediator.value != condition) {
                    mediator.value = condition
                }
                Unit
            }
            0 -> {
                val input = input as Member
                // Members not in specialUserIds always yield false.
                val special = viewModel.memberManager.specialUserIds.contains(input.userId)
                var celebrityFlag = false
                if (special) {
                    if (input.hasLiveCelebrity()) {
                        val celebrityInfo = input.celebrityInfo
                        // hidden only when the live celebrity is of type "D"
                        celebrityFlag = !(celebrityInfo != null && celebrityInfo.celebrityType == "D")
                    } else {
                        // A special member without a live celebrity always yields true.
                        celebrityFlag = true
                    }
                }
                celebrityFlag
            }
            else -> {
                input as Boolean?
                val beforeItem = viewModel.syncContactAgreed
                // Refreshes only when a previous value exists and differs, so the first value seen
                // is just stored; for example, null then true stores without refresh, while true
                // then false refreshes.
                if (null != beforeItem && beforeItem != input) {
                    viewModel.refresh()
                }
                viewModel.syncContactAgreed = input
                Unit
            }
        }
    }
}
