/*
 * Runs a LaunchedActionCoroutine for the result fragment each time its view lifecycle reaches
 * STARTED, and cancels it whenever the view drops below STARTED. The call suspends until the view
 * lifecycle is destroyed.
 */
package app.meet.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.LaunchedActionCoroutine
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment
import kotlinx.coroutines.CoroutineScope

class FragmentLifecycleCollector(
    val fragment: CreateMeetResultFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            LaunchedActionCoroutine(fragment, null, 20)
        )
    }
}
