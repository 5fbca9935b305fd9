/*
 * Runs a search for one query: it empties the list adapter, flags a refresh, builds the paged
 * result flow from the view model, and hands each value to the fragment.
 */
package app.bulletin.handlers

import androidx.paging.PagingData
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import kotlinx.coroutines.flow.collectLatest

/** Executor for search flow action */
class BulletinSearchExecutor(
    private val fragment: BulletinSearchListFragment,
    private val query: String
) {
    suspend fun execute() {
        fragment.adapter?.submitData(PagingData.empty())
        fragment.needsRefresh = true

        val flow = fragment.vm.searchBulletinListData(
            fragment.requireContext(),
            fragment.targetId,
            query,
            fragment.highlightColor,
            fragment.groupObject != null
        )

        // collectLatest cancels a running performUpdateCollector call when a newer value arrives.
        flow.collectLatest(fragment::performUpdateCollector)
    }
}
