/*
 * Writes each emitted search result count into the result count text through the n_search_result
 * format string.
 */
package app.bulletin.handlers

import com.talrenor.R
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment
import kotlinx.coroutines.flow.FlowCollector

/** Collector for search count */
class SearchResultCountCollector(private val fragment: BulletinSearchListFragment) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // binding!! throws if the view binding is cleared, so counts must arrive while the view
        // exists.
        fragment.binding!!.resultCountText.text = String.format(
            fragment.requireContext().getString(R.string.n_search_result),
            value
        )
    }
}
