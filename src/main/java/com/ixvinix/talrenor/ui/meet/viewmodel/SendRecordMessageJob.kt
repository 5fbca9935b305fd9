package com.ixvinix.talrenor.ui.meet.viewmodel

import app.chatroom.history.MeetApi

/**
 * This job sends a record message (via API call), shows progress and then emits the result.
 */
class SendRecordMessageJob(
    private val viewModel: MeetMinutesFragmentViewModel,
    private val recordId: String
) {
    suspend fun invoke() {
        viewModel.result.emit(MeetMinutesFragmentViewModel.Result.Progress)
        val result = MeetApi.sendRecordMsg(recordId)
        // A null result or any cause other than "00" emits Error, whose text is null when no
        // result came back.
        if (result != null && result.cause == "00") {
            viewModel.result.emit(MeetMinutesFragmentViewModel.Result.SendRecordMsgSuccess)
        } else {
            viewModel.result.emit(MeetMinutesFragmentViewModel.Result.Error(result?.text))
        }
    }
}
