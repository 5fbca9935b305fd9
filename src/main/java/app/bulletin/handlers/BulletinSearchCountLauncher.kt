/*
 * Feeds the search total count into a SearchResultCountCollector while the search list view is at
 * least STARTED, stopping collection whenever it falls below.
 */
package app.bulletin.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.bulletin.fragment.BulletinSearchListFragment

/** Launcher for count flow */
class BulletinSearchCountLauncher(private val fragment: BulletinSearchListFragment) {
    suspend fun start() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.vm.searchTotalCount.collect(SearchResultCountCollector(fragment))
        }
    }
}
