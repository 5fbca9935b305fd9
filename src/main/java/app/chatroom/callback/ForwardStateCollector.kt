package app.chatroom.callback

import com.ixvinix.talrenor.ui.chatroom.fragment.ForwardMessageChooserFragment

// Collects one of the view model's forward state flows into the matching collector.
class ForwardStateCollector(private val fragment: ForwardMessageChooserFragment, private val kind: Int) {
    /**
     * Suspends until the flow ends or the coroutine is cancelled. kind 0 collects the list state
     * and any other kind collects the message state.
     */
    suspend fun collect() {
        when (kind) {
            0 -> fragment.vm.forwardListState.collect(ForwardListStateCollector(fragment))
            else -> fragment.vm.forwardMessageState.collect(ForwardMessageStateCollector(fragment))
        }
    }
}
