/*
 * Runs a LaunchedActionCoroutine for the schedule screen each time the fragment itself reaches
 * STARTED, and restarts it after every stop. It follows the fragment's own lifecycle, not its view
 * lifecycle.
 */
package app.meet.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.LaunchedActionCoroutine
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment
import kotlinx.coroutines.CoroutineScope

class ScheduleMeetStartedCollector(
    val fragment: ScheduleMeetFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        fragment.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            LaunchedActionCoroutine(fragment, null, 22)
        )
    }
}
