/*
 * Collects the member-removal fragment's flow only while its view is at least STARTED;
 * repeatOnLifecycle cancels the collector on stop, starts a new one on start and suspends until
 * the view lifecycle is destroyed.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.friend.ui.FragmentFlowCollector
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberRemoveFragment

class GroupMemberRemoveCollector(private val fragment: GroupMemberRemoveFragment) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FragmentFlowCollector(9, fragment).run()
        }
    }
}
