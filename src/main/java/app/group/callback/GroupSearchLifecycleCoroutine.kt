/*
 * Runs FragmentFlowCollector with code 10 for the search fragment whenever its view is STARTED,
 * and restarts it after each stop. run() suspends until the view lifecycle is destroyed.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.friend.ui.FragmentFlowCollector
import com.ixvinix.talrenor.ui.group.fragment.GroupSearchFragment

class GroupSearchLifecycleCoroutine(
    val fragment: GroupSearchFragment
) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FragmentFlowCollector(10, fragment).run()
        }
    }
}
