/*
 * Runs MultiFlowCollector(13, 0, fragment) whenever the fragment is at least CREATED; run()
 * suspends until that lifecycle is destroyed.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

class GiftInfoLifecycleCoroutine(
    private val fragment: GiftInfoFragment
) {
    suspend fun run() {
        fragment.repeatOnLifecycle( Lifecycle.State.CREATED ) {
            MultiFlowCollector(13, 0, fragment).run()
        }
    }
}
