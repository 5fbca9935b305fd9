package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import app.background.feedbackReportCoroutine
import kotlinx.coroutines.CoroutineScope

/**
 * The body of a feedback request: code 0 packs the log files for the feedback mail, 1 uploads the
 * app log; the result goes to the view model's flow of that request.
 */
class ReportFeedbackCoroutine(
    private val context: Context,
    private val mViewModel: FeedbackFragmentViewModel,
    private val code: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        feedbackReportCoroutine(code, context, mViewModel)
    }
}
