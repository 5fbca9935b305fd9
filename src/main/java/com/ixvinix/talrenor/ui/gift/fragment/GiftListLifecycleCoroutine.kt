/*
 * Runs MultiFlowCollector(15, 0, fragment) each time the fragment's lifecycle reaches CREATED and
 * cancels it when the lifecycle falls below that state. This call suspends until the lifecycle is
 * destroyed.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

class GiftListLifecycleCoroutine(
    private val fragment: GiftListFragment
) {
    suspend fun invokeSuspend() {
        fragment.repeatOnLifecycle(Lifecycle.State.CREATED) { MultiFlowCollector(15, 0, fragment).run() }
    }
}
