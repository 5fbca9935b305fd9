/*
 * Runs LaunchedActionCoroutine(fragment, 21) each time the fragment reaches CREATED and cancels it
 * below that; collectState suspends until the lifecycle is destroyed.
 */
package app.meet.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment
import app.ui.callbacks.LaunchedActionCoroutine

class MeetMinutesStateCollector(private val fragment: MeetMinutesFragment) {
    suspend fun collectState() {
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED, LaunchedActionCoroutine(fragment, 21))
    }
}
