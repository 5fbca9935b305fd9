/*
 * Maps each paging load state of CelebrityItemPageFragment onto its progress, error, recycler and
 * empty views. Refresh alone decides whether the progress and error views show. When refresh and
 * append are both idle, the item count picks between the recycler and the empty-state text. A
 * refresh error also sets the error text.
 */
package app.celebrity2

import android.view.View
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.talrenor.R
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityItemPageFragment
import kotlinx.coroutines.flow.FlowCollector

/** Shows progress, error, list or empty view of CelebrityItemPageFragment for each paging load state. */
public class CelebrityPageLoadStateCollector(
    val frag: CelebrityItemPageFragment
) : FlowCollector<CombinedLoadStates> {
    override suspend fun emit(value: CombinedLoadStates) {
        val states = value
        val msgProgress = CelebrityItemPageFragment.getBinding(this.frag).progressContainer
        val isLoading = states.refresh is LoadState.Loading
        msgProgress.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
        val refreshErr = CelebrityItemPageFragment.getBinding(this.frag).refresh.getRoot()
        val isError = states.refresh is LoadState.Error
        refreshErr.setVisibility(if (isError) View.VISIBLE else View.GONE)
        // Waiting for append to be idle keeps the empty text from flashing while a later page is
        // still loading.
        if (states.refresh is LoadState.NotLoading && states.append is LoadState.NotLoading) {
            val list = CelebrityItemPageFragment.getBinding(this.frag).recyclerView
            val adapter = this.frag.pageAdapter
            // If the adapter is null, the list stays visible and the empty text stays hidden,
            // because only a non-null adapter with zero items counts as empty.
            val visibility = if (adapter != null && adapter.getItemCount() == 0) View.GONE else View.VISIBLE
            list.setVisibility(visibility)
            val emptyView = CelebrityItemPageFragment.getBinding(this.frag).celebrityPromotionEmptyTextView
            var emptyVisibility = View.GONE
            if (adapter != null && adapter.getItemCount() == 0) {
                emptyVisibility = View.VISIBLE
            }
            emptyView.setVisibility(emptyVisibility)
        } else if (states.refresh is LoadState.Error) {
            // The shown text is always the fixed load-failed string, whatever error the state
            // carries.
            val tvErr = CelebrityItemPageFragment.getBinding(this.frag).refresh.errorText
            val text = this.frag.getText(R.string.load_failed)
            tvErr.setText(text)
        }
    }
}
