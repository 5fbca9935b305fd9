/*
 * While the fragment's view is at least STARTED, this runs FragmentFlowCollector with code 11 for
 * this fragment. The work is cancelled when the view stops and runs again from the start each time
 * the view returns to STARTED.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.friend.ui.FragmentFlowCollector
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchResultFragment

class SearchResultLifecycleCollector(private val fragment: GroupSearchResultFragment) :
    suspend () -> Unit {

    override suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Items are routed through FragmentFlowCollector's search result case.
            FragmentFlowCollector(11, fragment).run()
        }
    }
}
