/*
 * Runs login collector 1 each time the fragment reaches CREATED; collect suspends until the
 * fragment is destroyed.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class GiftLoginSecondCollector constructor(private val fragment: GiftLoginTWMFragment) {

    suspend fun collect() {
        fragment.repeatOnLifecycle(
            Lifecycle.State.CREATED
        ) { GiftLoginCollector(1, fragment).collect() }
    }
}
