/*
 * Drives the visibility of the celebrity list fragment's progress, error, list and empty views
 * from each CombinedLoadStates that the paging adapter emits. The progress and error views follow
 * only the refresh state. Once refresh and append are both idle, an empty adapter swaps the list
 * for the empty-state text. A refresh error also fills in the error text.
 */
package app.celebrity2

import android.view.View
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.talrenor.R
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment
import kotlinx.coroutines.flow.FlowCollector

/** Shows progress, error, list or empty view of CelebrityListFragment for each paging load state. */
public class CelebrityListLoadStateCollector(
    val frag: CelebrityListFragment
) : FlowCollector<CombinedLoadStates> {
    override suspend fun emit(value: CombinedLoadStates) {
        val states = value
        states.toString()
        val msgProgress = CelebrityListFragment.getBinding(this.frag).progressContainer
        val isLoading = states.refresh is LoadState.Loading
        msgProgress.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
        val refreshErr = CelebrityListFragment.getBinding(this.frag).refresh.getRoot()
        val isError = states.refresh is LoadState.Error
        refreshErr.setVisibility(if (isError) View.VISIBLE else View.GONE)
        // Append must be idle as well, so the empty view stays hidden while a further page is
        // still loading.
        if (states.refresh is LoadState.NotLoading && states.append is LoadState.NotLoading) {
            val list = CelebrityListFragment.getBinding(this.frag).searchListView
            val adapter = this.frag.pageAdapter
            // A null adapter counts as non-empty here, so the list stays visible and the empty
            // text stays hidden.
            val listVisibility = if (adapter != null && adapter.getItemCount() == 0) View.GONE else View.VISIBLE
            list.setVisibility(listVisibility)
            val emptyView = CelebrityListFragment.getBinding(this.frag).celebrityPromotionEmptyTextView
            var emptyVisibility = View.GONE
            if (adapter != null && adapter.getItemCount() == 0) {
                emptyVisibility = View.VISIBLE
            }
            emptyView.setVisibility(emptyVisibility)
        } else if (states.refresh is LoadState.Error) {
            // Only the fixed load-failed string is shown; the error carried by the load state is
            // not displayed.
            val tvErr = CelebrityListFragment.getBinding(this.frag).refresh.errorText
            val text = this.frag.getText(R.string.load_failed)
            tvErr.setText(text)
        }
    }
}
