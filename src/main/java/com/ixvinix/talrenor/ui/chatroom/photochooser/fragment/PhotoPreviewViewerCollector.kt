package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

// Collects the fragment's flows while its view is at least STARTED.
internal suspend fun PhotoPreviewViewerFragment.PhotoPreviewViewerCollector() {
    // repeatOnLifecycle cancels collection when the view drops below STARTED and restarts it on
    // return; 9 selects this fragment's collector.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, MultiFlowCollector(9, this, null))
}
