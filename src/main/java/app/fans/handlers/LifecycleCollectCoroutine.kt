/*
 * Runs a LaunchedActionCoroutine block each time the chooser's view lifecycle reaches STARTED and
 * cancels it below that state. It suspends until that lifecycle is destroyed.
 */
package app.fans.handlers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.LaunchedActionCoroutine
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityChooserFragment

suspend fun lifecycleCollectCoroutine(fragment: CelebrityChooserFragment) =
    fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED, LaunchedActionCoroutine(fragment, null, 16))
