package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment

// Runs the fragment's collecting work each time its view lifecycle reaches STARTED.
class FragmentLifecycleCollector(private val fragment: EmailPassCodeFragment) {
    suspend fun collect() {
        // repeatOnLifecycle suspends until the view lifecycle is destroyed, restarting the block
        // on each STARTED and cancelling it on STOPPED, so collect does not return while the view
        // lives.
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            state = Lifecycle.State.STARTED,
        ) {
            // Kind 0 shows the answers to resending the code, kind 1 the outcome of binding.
            launch { collectEmailResult(fragment, 0) }
            launch { collectEmailResult(fragment, 1) }
        }
    }
}
