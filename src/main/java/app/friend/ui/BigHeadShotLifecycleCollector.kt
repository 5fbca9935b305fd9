/*
 * Runs the block built by ActionCoroutine with code 15 on the fragment's view lifecycle. It starts
 * the block each time that lifecycle reaches CREATED, cancels it when the lifecycle drops below
 * CREATED, and suspends until the lifecycle is destroyed.
 */
package app.friend.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.broadcast.listener.ActionCoroutine
import kotlinx.coroutines.CoroutineScope
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment

suspend fun BigHeadShotLifecycleCollector(fragment: BigHeadShotFragment) {
    val lifecycleScope = fragment.viewLifecycleOwner
    lifecycleScope.repeatOnLifecycle(Lifecycle.State.CREATED, ActionCoroutine(15, fragment, null) as suspend CoroutineScope.() -> Unit)
}
