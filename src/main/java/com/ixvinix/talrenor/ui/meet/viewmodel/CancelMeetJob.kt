/*
 * Cancels a scheduled meet through MeetApi and reports the outcome on the schedule view model's
 * result flow, emitting Progress first and then either CancelSuccess or Error.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import app.chatroom.history.MeetApi

/**
 * This job cancels the meet (by calling the API), shows progress and emits the corresponding result.
 */
class CancelMeetJob(
    private val viewModel: ScheduleMeetFragmentViewModel,
    private val userId: String,
    private val token: String,
    private val meetId: String,
    private val hostId: String,
    private val meetDate: String
) {
    suspend fun invoke() {
        viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Progress)
        val result = MeetApi.cancelMeet(userId, token, meetId, hostId, meetDate)
        // A null result and a result whose isSuccess is false both take the Error branch; with a
        // null result the message is an empty string.
        if (result != null && result.isSuccess) {
            viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.CancelSuccess)
        } else {
            viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Error(result?.text.orEmpty()))
        }
    }
}
