/*
 * Passes each forwardMessageState value from the chooser's view model to the fragment's
 * onForwardMessageResult while its view is started.
 */
package app.chatroom.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment

class ForwardChooserSecondaryCollector(private val fragment: ForwardMessageChooserFragment) {
    suspend fun collect() {
        // Cancelled when the view drops below STARTED and relaunched on each return.
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.forwardMessageState.collect {
                fragment.onForwardMessageResult(it)
            }
        }
    }
}
