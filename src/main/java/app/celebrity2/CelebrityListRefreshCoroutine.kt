package app.celebrity2

import androidx.paging.PagingData
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment
import kotlinx.coroutines.CoroutineScope

/** Clears the list of CelebrityListFragment by submitting empty paging data. */
public class CelebrityListRefreshCoroutine(
    val frag: CelebrityListFragment
) : suspend (CoroutineScope) -> Unit {

    /** The fragment launches it as a coroutine body; the continuation it passes is not needed. */
    constructor(frag: CelebrityListFragment, continuation: Any?) : this(frag)

    override suspend fun invoke(scope: CoroutineScope) = refresh()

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
