/*
 * Shows search states in the result fragment. On success, isFriendGroup picks the friend or
 * enterprise list, which is submitted to the adapter, and the empty label tracks that list. On
 * error, the label is shown and an empty list is submitted.
 */
package app.group.callback

import androidx.core.view.isVisible
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchResultFragment
import com.ixvinix.talrenor.ui.group.viewmodel.GroupSearchFragmentViewModel.SearchGroupState
import kotlinx.coroutines.flow.FlowCollector

class SearchGroupStateCollector(private val fragment: GroupSearchResultFragment) :
    FlowCollector<SearchGroupState?> {

    override suspend fun emit(searchGroupState: SearchGroupState?) {
        when (searchGroupState) {
            is SearchGroupState.Success -> {

                val dataList = if (fragment.isFriendGroup) {
                    searchGroupState.friendList
                } else {
                    searchGroupState.enterpriseList
                }

                // Only the chosen list counts. For example, with isFriendGroup false and an empty
                // enterpriseList, tvEmpty shows even if friendList has items.
                fragment.binding!!.tvEmpty.isVisible = dataList.isEmpty()
                fragment.adapter?.submitList(dataList)
            }

            is SearchGroupState.Error -> {
                fragment.binding!!.tvEmpty.isVisible = true
                fragment.adapter?.submitList(arrayListOf())
            }

            // Searching, and the empty state before any search, leave the current list as it is.
            else -> {}
        }
    }
}
