/*
 * Collects the group view model's inviteGroup flow into InviteGroupResultCollector while the
 * fragment's own lifecycle, not its view's, is at least CREATED. The call suspends until the
 * fragment is destroyed, so it needs its own coroutine.
 */
package app.group.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.group.fragment.GroupChooseFriendListFragment

class GroupChooseFriendLifecycleCollector(private val fragment: GroupChooseFriendListFragment) :
    suspend () -> Unit {

    override suspend operator fun invoke() {
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            fragment.groupVM.inviteGroup.collect(
                InviteGroupResultCollector(
                    fragment
                )
            )
        }
    }
}
