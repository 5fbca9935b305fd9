package app.callbacks

import com.ixvinix.talrenor.ui.more.fragment.FeedbackFragment

// Suspend bodies that collect the feedback view model's result flows.

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun FeedbackFragment.collectReportProblemResult() {
    // collect suspends until the flow completes, so every emitted result goes through one
    // FeedbackResultCollector.
    this.vm.reportProblemResult.collect(FeedbackResultCollector(this))
}

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun FeedbackFragment.collectSendAppLogResult() {
    this.vm.sendAppLogResult.collect(FeedbackSendResultCollector(this))
}
