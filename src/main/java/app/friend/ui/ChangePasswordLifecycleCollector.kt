/*
 * Runs a FragmentFlowCollector for the change-password fragment inside repeatOnLifecycle, so the
 * work is cancelled whenever the view lifecycle drops below STARTED and launched anew when it
 * returns.
 */
package app.friend.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import com.ixvinix.talrenor.ui.friend.fragment.ChangePasswordFragment

class ChangePasswordLifecycleCollector(private val fragment: ChangePasswordFragment) {
    suspend fun collect() {
        // Restarts the collection each time the view lifecycle reaches STARTED
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            FragmentFlowCollector(29, fragment).invoke(this)
        }
    }
}
