/*
 * Removes a meet from the history screen by sending MeetApi.cancelMeet, then emits Progress
 * followed by DeleteSuccess carrying meetId, or Error.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import app.chatroom.history.MeetApi

class DeleteMeetHistoryJob(
    private val viewModel: MeetHistoryFragmentViewModel,
    private val userId: String,
    private val token: String,
    private val meetId: String,
    private val hostId: String,
    private val meetDate: String
) {
    suspend fun invoke() {
        viewModel.resultFlow.emit(MeetHistoryFragmentViewModel.Result.Progress)
        val response = MeetApi.cancelMeet(userId, token, meetId, hostId, meetDate)
        if (response != null && response.isSuccess) {
            viewModel.resultFlow.emit(MeetHistoryFragmentViewModel.Result.DeleteSuccess(meetId))
        } else {
            // Unlike the cancel job, a null response passes a null message to Error rather than an
            // empty string.
            viewModel.resultFlow.emit(MeetHistoryFragmentViewModel.Result.Error(response?.text))
        }
    }
}
