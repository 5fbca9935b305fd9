/*
 * Runs a MultiFlowCollector for this fragment whenever its view lifecycle is at least CREATED and
 * cancels it when the view is destroyed. invoke suspends until then, so it must be called from a
 * coroutine.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

internal class ForwardFragmentLifecycleCoroutine(
    private val fragment: AbstractCloudPbxForwardFragment,
) {
    internal suspend operator fun invoke() {
        fragment.run {
            viewLifecycleOwner.repeatOnLifecycle(
                state = Lifecycle.State.CREATED,
                block = MultiFlowCollector(0x16, fragment, null),
            )
        }
    }
}
