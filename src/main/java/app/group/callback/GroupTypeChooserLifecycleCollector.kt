/*
 * While the fragment's view lifecycle is STARTED, runs FragmentFlowCollector with code 12 for this
 * fragment, restarting it after each stop and start.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.friend.ui.FragmentFlowCollector
import com.ixvinix.talrenor.ui.group.fragment.GroupTypeChooserFragment

class GroupTypeChooserLifecycleCollector(
    private val fragment: GroupTypeChooserFragment
) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FragmentFlowCollector(12, fragment).run()
        }
    }
}
