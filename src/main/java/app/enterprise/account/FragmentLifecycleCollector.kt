/*
 * Feeds each value from the group filter view model's inviteGroup flow to an
 * InviteResultCollector.
 */
package app.enterprise.account

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFilterFragment

class FragmentLifecycleCollector(
    private val fragment: EnterpriseGroupFilterFragment
) {
    suspend fun collect() {
        // Collection runs only while the view is at least STARTED; it is cancelled on stop and
        // restarted on the next start.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.inviteGroup.collect(
                InviteResultCollector(fragment)
            )
        }
    }
}
