/*
 * Runs FragmentFlowCollector(15, fragment) whenever the friend chooser's view lifecycle is at
 * least STARTED. repeatOnLifecycle cancels the block when the view stops and restarts it on the
 * next start. run suspends until that lifecycle is destroyed.
 */
package app.broadcast.listener

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.flow.FragmentFlowCollector
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment

class FriendChooserLifecycleCoroutine(
    private val fragment: BroadcastFriendChooserFragment
) {
    suspend fun run() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED
        ) { FragmentFlowCollector(15, fragment).invoke(this) }
    }
}
