package com.ixvinix.talrenor.ui.gift.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class GiftInfoLifecycleCoroutine(
    private val fragment: GiftInfoFragment
) {
    /**
     * Collection restarts each time the fragment reaches CREATED and is cancelled when it falls
     * below it.
     */
    suspend fun run() {
        fragment.repeatOnLifecycle( Lifecycle.State.CREATED ) {
            fragment.collectUiState()
        }
    }
}
