/*
 * Adapts an email registration fragment's view lifecycle into a suspend block that runs
 * VerifyObserverJob with argument 0 each time the view reaches STARTED, and cancels that run when
 * the view drops below STARTED.
 */
package app.ui.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment
import kotlinx.coroutines.CoroutineScope

class EmailLifecycleBlock(
    val fragment: EmailRegisterFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Runs the fragment's state block each time its view reaches STARTED.
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED,
        ) { VerifyObserverJob(fragment, 0).run() }
        // repeatOnLifecycle suspends until the lifecycle is destroyed or the caller is cancelled,
        // so this return only runs then.
        return Unit
    }
}
