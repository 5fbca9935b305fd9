package app.celebrity2

import androidx.paging.PagingData
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment

/** Clears the list of CelebrityListFragment by submitting empty paging data. */
public class CelebrityListRefreshCoroutine(
    val frag: CelebrityListFragment
) {
    /**
     * Submitting empty data suspends until the adapter takes it; without an adapter nothing
     * happens.
     */
    public suspend fun refresh() {
        val adapter = this.frag.pageAdapter
        if (adapter != null) {
            adapter.submitData(PagingData.Companion.empty())
        }
    }
}
