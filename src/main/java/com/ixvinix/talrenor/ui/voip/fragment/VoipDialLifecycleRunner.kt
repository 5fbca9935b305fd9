/*
 * Starts MultiFlowCollector each time the fragment's view lifecycle reaches STARTED and cancels it
 * when the lifecycle drops below that; run suspends until the lifecycle is destroyed.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

/**
 * 在viewLifecycleOwner進入STARTED時重複執行VoipDialFragment的流程收集
 */
class VoipDialLifecycleRunner(
    private val fragment: VoipDialFragment
) {

    suspend fun run() {

        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, MultiFlowCollector(
            fragment
        ))

    }

}
