/*
 * Collects viewModel.queryGroupInfo into GroupLeaderChangeMemberCollector while the fragment's
 * view is at least STARTED. Collection stops below that state and starts again when the view
 * returns to it.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.group.fragment.GroupLeaderChangeFragment

class LeaderChangeLifecycleCollector(private val fragment: GroupLeaderChangeFragment) :
    suspend () -> Unit {

    override suspend operator fun invoke() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.queryGroupInfo.collect(GroupLeaderChangeMemberCollector(fragment))
        }
    }
}
