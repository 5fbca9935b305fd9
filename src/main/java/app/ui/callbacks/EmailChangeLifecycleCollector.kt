package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment
import kotlinx.coroutines.CoroutineScope

/**
 * Restarts MultiFlowCollector source 0 each time the view lifecycle reaches STARTED and cancels it
 * when the view stops.
 */
internal class EmailChangeLifecycleCollector(
    private val fragment: EmailChangeFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED
        ) { MultiFlowCollector(0, 0, fragment).run() }
    }
}
