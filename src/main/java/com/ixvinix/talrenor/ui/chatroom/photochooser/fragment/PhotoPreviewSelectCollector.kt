/*
 * Runs a MultiFlowCollector for the select-preview fragment each time its view lifecycle reaches
 * STARTED, cancelling it below STARTED; collect suspends until that lifecycle is destroyed.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import app.ui.callbacks.MultiFlowCollector

class PhotoPreviewSelectCollector(val photoPreviewFragment: PhotoPreviewSelectFragment) {
    suspend fun collect() {
        photoPreviewFragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED,
            MultiFlowCollector(8, photoPreviewFragment, null)
        )
    }
}
