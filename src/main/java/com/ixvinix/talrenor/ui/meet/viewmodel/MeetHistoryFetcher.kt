/*
 * Loads personal meeting history and reports each stage on the view model's result flow, emitting
 * Progress before the call and one success or Error result after it.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import app.chatroom.history.MeetApi

internal class MeetHistoryFetcher(
    private val viewModel: ScheduleMeetFragmentViewModel,
    private val responseJson: String
) {

    suspend fun fetch() {
        viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Progress)

        val response = MeetApi.getPersonalMeetHistory(responseJson)
        // Only cause "00" counts as success; a null meeting list becomes an empty list, and a null
        // response gives an Error with empty text.
        if (response != null && response.cause == "00") {
            viewModel.resultFlow.emit(
                ScheduleMeetFragmentViewModel.Result.MeetMinusSuccess(
                    response.meetingList ?: ArrayList(), response.downloadMemberListPwd
                )
            )
        } else {
            viewModel.resultFlow.emit(
                ScheduleMeetFragmentViewModel.Result.Error(
                    response?.text ?: ""
                )
            )
        }
    }
}
