package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

// Collects the fragment's flows while its view is at least STARTED.
internal suspend fun VideoPreviewFragment.VideoPreviewViewerCollector() {
    // Collection stops below STARTED and resumes on return; 10 selects this fragment's collector.
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) { MultiFlowCollector(10, 0, this@VideoPreviewViewerCollector).run() }
}
