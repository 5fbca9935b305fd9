package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.friend.ui.FragmentFlowCollector
import com.ixvinix.talrenor.ui.group.fragment.GroupMemberFragment

// Runs the fragment's collectors while its view is at least STARTED.
internal class GroupMemberLifecycleCollector( private val groupMemberFragment: GroupMemberFragment) {
    /**
     * repeatOnLifecycle suspends until the view is destroyed. Collection starts on each STARTED
     * and is cancelled below it, so this call does not return while the view is alive.
     */
    suspend fun collect() {
        groupMemberFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FragmentFlowCollector(8, groupMemberFragment).run()
        }
    }
}
