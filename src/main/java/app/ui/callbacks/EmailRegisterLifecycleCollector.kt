/*
 * Each time the fragment's view reaches STARTED, a fresh VerifyObserverJob with code 1 runs.
 * repeatOnLifecycle cancels it when the view stops.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment
import kotlinx.coroutines.CoroutineScope

internal class EmailRegisterLifecycleCollector(
    private val fragment: EmailRegisterFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED
        ) { VerifyObserverJob(fragment, 1).run() }
    }
}
