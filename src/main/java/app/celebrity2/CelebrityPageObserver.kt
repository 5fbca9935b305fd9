/*
 * Feeds LiveData values into CelebrityItemPageFragment according to kind. Kind 0 submits
 * PagingData to the paging adapter, kind 1 applies friend and block lists to whichever adapter the
 * page type uses, and any other kind hands a plain item list to updateList. Values are cast to the
 * type their kind expects, so a mismatched value throws ClassCastException.
 */
package app.celebrity2

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import app.background2.SuspendingBlock
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityItemPageFragment
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem
import com.ixvinix.talrenor.ui.celebrity.vm.RelationStatus
import kotlinx.coroutines.launch

/** LiveData observers of CelebrityItemPageFragment; [kind] selects which one runs. */
public class CelebrityPageObserver(
    val frag: CelebrityItemPageFragment,
    val kind: Int
) : Observer<Any?> {
    public override fun onChanged(value: Any?) {
        when (this.kind) {
            0 -> {
                val data = value as PagingData<*>
                val scope = this.frag.getViewLifecycleOwner().lifecycleScope
                // The submission runs in the view lifecycle scope because submitData suspends, and
                // the collection stops when the view is destroyed.
                scope.launch { frag.pageAdapter?.submitData(data as PagingData<CelebrityItem>) }
            }
            1 -> {
                val status = value as RelationStatus
                // Page type 0 keeps relation state on listAdapter and every other page type keeps
                // it on pageAdapter, so only the adapter in use is updated and redrawn.
                if (this.frag.getPageType() == 0) {
                    val adapter = this.frag.listAdapter
                    if (adapter != null) {
                        adapter.setRelationStatus(status.friendList, status.blockList)
                    }
                    val rv = this.frag.listAdapter
                    if (rv != null) {
                        rv.notifyDataSetChanged()
                    }
                } else {
                    val adapter = this.frag.pageAdapter
                    if (adapter != null) {
                        adapter.setRelationStatus(status.friendList, status.blockList)
                    }
                    val rv = this.frag.pageAdapter
                    if (rv != null) {
                        rv.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                // A null list is passed to updateList unchanged.
                val items = value as java.util.ArrayList<CelebrityItem>?
                this.frag.updateList(items)
            }
        }
    }
}
