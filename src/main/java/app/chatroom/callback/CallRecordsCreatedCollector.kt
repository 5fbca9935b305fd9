/*
 * Runs a MultiFlowCollector against a CallRecordsFragment while the fragment's own lifecycle is at
 * least CREATED.
 */
package app.chatroom.callback

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector
import com.ixvinix.talrenor.ui.chatroom.fragment.CallRecordsFragment

class CallRecordsCreatedCollector(private val fragment: CallRecordsFragment) {
    /**
     * Suspends the caller until the fragment is destroyed.
     */
    suspend fun collect() {
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED) {
            MultiFlowCollector(4, 0, fragment).run()
        }
    }
}
