/*
 * Each time the fragment's view lifecycle reaches STARTED, this launches a LaunchedActionCoroutine
 * built for the fragment with case 19, and cancels it on STOPPED. The run method suspends until
 * that lifecycle is destroyed.
 */
package app.meet.callbacks

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.LaunchedActionCoroutine
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment

class CreateMeetLifecycleCoroutine(private val fragment: CreateMeetFragment) {
    suspend fun run() {
        fragment.apply {
            viewLifecycleOwner
                .repeatOnLifecycle(Lifecycle.State.STARTED,
                    LaunchedActionCoroutine(
                        fragment, null, 19
                    ))
        }//fragment.apply {
    }
}
