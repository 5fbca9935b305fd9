package app.chatroom.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment

// Runs the fragment's lifecycle block each time the fragment is at least CREATED
internal class FriendListLifecycleCollector(
    private val fragment: FindFriendAndColleaguesFragment,
) {
    /**
     * The block is cancelled when the view drops below CREATED and runs again on return, so the
     * action must be safe to repeat.
     */
    suspend operator fun invoke() {
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            FindFriendLifecycleAction(fragment, 0)()
        }
    }
}
