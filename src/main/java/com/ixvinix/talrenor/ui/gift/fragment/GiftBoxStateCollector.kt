/*
 * Runs a MultiFlowCollector for GiftBoxFragment each time its lifecycle reaches CREATED, and
 * cancels it when the lifecycle falls below.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

class GiftBoxStateCollector(private val fragment: GiftBoxFragment) {
    suspend fun collect() {
        fragment.repeatOnLifecycle(
            Lifecycle.State.CREATED
        ) { MultiFlowCollector(11, 0, fragment).run() }
    }
}
