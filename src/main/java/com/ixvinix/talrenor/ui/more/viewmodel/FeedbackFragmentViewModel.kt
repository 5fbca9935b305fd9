/*
 * Sends feedback requests off the main thread and reports their outcomes through two shared flows.
 * Both public methods launch the same coroutine on the IO dispatcher inside viewModelScope. They
 * pass it this view model and a request code, so it can emit into the internal mutable flows,
 * which the UI reads through the read-only views.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class FeedbackFragmentViewModel : ViewModel() {

    /**
     * Internal so code in the same module can emit to it. A plain MutableSharedFlow has no replay,
     * so a result emitted while nothing collects is dropped.
     */
    internal val _reportProblemResult = MutableSharedFlow<String?>()
    val reportProblemResult: SharedFlow<String?> = _reportProblemResult


    /**
     * Same no-replay rule as the report flow; this one carries a success flag for the log upload.
     */
    internal val _sendAppLogResult = MutableSharedFlow<Boolean>()
    val sendAppLogResult: SharedFlow<Boolean> = _sendAppLogResult

    // One coroutine serves both requests; the code picks the request (0: report a problem, 1: send the app log).
    fun reportProblem(context: Context) {
        // viewModelScope cancels this request when the view model is cleared.
        viewModelScope.launch(
            Dispatchers.IO,
            block = ReportFeedbackCoroutine(
                context = context,
                mViewModel = this@FeedbackFragmentViewModel,
                code = 0
            )
        )
    }

    /**
     * Same launch as reportProblem, differing only in code 1.
     */
    fun sendAppLog(context: Context) {
        viewModelScope.launch(
            Dispatchers.IO,
            block = ReportFeedbackCoroutine(
                context = context,
                mViewModel = this@FeedbackFragmentViewModel,
                code = 1
            )
        )
    }
}
