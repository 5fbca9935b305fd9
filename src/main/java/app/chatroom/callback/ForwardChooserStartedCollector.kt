/*
 * Routes each viewEvent from the forward chooser's view model through a ForwardStateCollector
 * while the fragment's view is started.
 */
package app.chatroom.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment

class ForwardChooserStartedCollector(private val fragment: ForwardMessageChooserFragment) {
    suspend fun collect() {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            fragment.viewModel.viewEvent.collect {
                // Builds a new ForwardStateCollector for every event; the next event is taken only
                // after this call returns.
                ForwardStateCollector(fragment).collect(it)
            }
        }
    }
}
