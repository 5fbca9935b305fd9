/*
 * Collects the view model's joined list into a MemberListCollector only while the fragment's view
 * is at least STARTED.
 */
package app.schedule

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment

internal class MemberListLifecycleCoroutine(
    private val fragment: ScheduleCampaignMemberListFragment
) {
    suspend fun observe() {
        // Collection is cancelled below STARTED and restarted when the view returns to it.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.vm.getJoinedEaList().collect(MemberListCollector(fragment))
        }
    }
}
