/*
 * Sends a record message through MeetApi and reports Progress, then RecordMsgSuccess or an Error,
 * on the view model's result flow.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import app.chatroom.history.MeetApi

internal class MeetRecordSender(
    private val viewModel: ScheduleMeetFragmentViewModel,
    private val response: String
) {

    suspend fun send() {
        viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Progress)

        val apiResult = MeetApi.sendRecordMsg(response)
        // A null result fails this check and yields an Error with empty text.
        if (apiResult?.cause == "00") {
            viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.RecordMsgSuccess)
        } else {
            viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Error(apiResult?.text ?: ""))
        }
    }
}
