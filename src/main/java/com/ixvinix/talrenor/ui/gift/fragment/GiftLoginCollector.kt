/*
 * Collects one of GiftLoginTWMFragment's view-model flows by mode: 0 sends loginResult to
 * LoginStateCollector, and any other value sends authType to DispatchCollector.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import app.ui.callbacks.DispatchCollector

class GiftLoginCollector(
    private val mode: Int,
    private val fragment: GiftLoginTWMFragment,
) {
    suspend fun collect() {
        when (mode) {
            0 -> fragment.viewModel.loginResult.collect(LoginStateCollector(fragment))
            else -> fragment.viewModel.authType.collect(
                DispatchCollector(fragment, 6)
            )
        }
    }
}
