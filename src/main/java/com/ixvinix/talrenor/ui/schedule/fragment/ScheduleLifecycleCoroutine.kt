package com.ixvinix.talrenor.ui.schedule.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.ui.callbacks.MultiFlowCollector

// Runs the collector each time the view lifecycle reaches STARTED
suspend fun ScheduleCommonFragment.scheduleLifecycleCoroutine() {
    // Collection stops below STARTED and restarts each time STARTED is reached again, so no UI
    // updates arrive while the view is stopped.
    this.viewLifecycleOwner.repeatOnLifecycle(
        Lifecycle.State.STARTED,
        MultiFlowCollector(19, this, null))
}
