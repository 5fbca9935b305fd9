/*
 * Routes LiveData updates into CelebrityListFragment according to kind. Kind 0 applies a
 * RelationStatus's friend and block lists to the paging adapter and redraws it, and kind 1 submits
 * new PagingData. Any other kind rebuilds the category tabs and the pager. Each branch casts the
 * value to the type its kind expects, so an observer registered with a mismatched kind throws
 * ClassCastException.
 */
package app.celebrity2

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.background2.SuspendingBlock
import app.ui.callbacks.SwitchLambda
import com.ixvinix.talrenor.ui.celebrity.fragment.CelebrityListFragment
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityClass
import com.ixvinix.talrenor.ui.celebrity.vm.CelebrityItem
import com.ixvinix.talrenor.ui.celebrity.vm.RelationStatus
import kotlinx.coroutines.launch

/** LiveData observers of CelebrityListFragment; [kind] selects which one runs. */
public class CelebrityListObserver(
    val frag: CelebrityListFragment,
    val kind: Int
) : Observer<Any?> {
    public override fun onChanged(value: Any?) {
        when (this.kind) {
            0 -> {
                val status = value as RelationStatus
                val adapter = this.frag.pageAdapter
                if (adapter != null) {
                    adapter.setRelationStatus(status.friendList, status.blockList)
                }
                val rv = this.frag.pageAdapter
                if (rv != null) {
                    // A full redraw is needed because the relation lists change how rows already
                    // bound look; without it, visible rows would keep their old friend or block
                    // state.
                    rv.notifyDataSetChanged()
                }
            }
            1 -> {
                val data = value as PagingData<*>
                val scope = this.frag.getViewLifecycleOwner().lifecycleScope
                // submitData suspends until the next submission, so it runs in the view lifecycle
                // scope and is cancelled when the fragment's view is destroyed.
                scope.launch { frag.pageAdapter?.submitData(data as PagingData<CelebrityItem>) }
            }
            else -> {
                val categories = value as MutableList<CelebrityClass>
                val binding = this.frag.binding!!
                // Old tabs are cleared before a new mediator is attached, so a repeated category
                // list does not leave stale tabs.
                binding.tabLayout.removeAllTabs()
                val tabLayout = binding.tabLayout
                // With five categories the mode is 0, and with four or fewer it is 1.
                tabLayout.setTabMode(if (categories.size > 4) 0 else 1)
                val pagerAdapter = CelebrityListFragment.PagerAdapter(this.frag)
                pagerAdapter.data = categories
                binding.viewPager.setAdapter(pagerAdapter)
                val viewPager = binding.viewPager
                val strategy = SwitchLambda(11)
                TabLayoutMediator(binding.tabLayout, viewPager, strategy).attach()
                // The mediator creates the tabs from the pager adapter, so names and ids can be
                // set only after attach. Index i reads from categories on the assumption that
                // there is one tab per category.
                val count = tabLayout.getTabCount()
                var i = 0
                while (i < count) {
                    val tab: TabLayout.Tab? = tabLayout.getTabAt(i)
                    if (tab != null) {
                        val entry = categories.get(i) as CelebrityClass
                        tab.setText(entry.name)
                        tab.setTag(entry.id)
                    }
                    i = i + 1
                }
            }
        }
    }
}
