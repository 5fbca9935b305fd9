package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment

// Runs the fragment's collecting work each time its view lifecycle reaches STARTED.
class FragmentLifecycleCollector(private val fragment: EmailPassCodeFragment) {
    suspend fun collect() {
        // repeatOnLifecycle suspends until the view lifecycle is destroyed, restarting the block
        // on each STARTED and cancelling it on STOPPED, so collect does not return while the view
        // lives.
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            state = Lifecycle.State.STARTED,
            block = LaunchedActionCoroutine(fragment, null, 0),
        )
    }
}
