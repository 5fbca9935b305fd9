/*
 * Loads the minutes of one meet with MeetApi.getPersonalMeetHistory, emitting Progress and then
 * Success with the meeting list and downloadMemberListPwd, or Error.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import app.chatroom.history.MeetApi

class LoadMeetMinutesJob(
    private val viewModel: MeetMinutesFragmentViewModel,
    private val meetId: String
) {
    suspend fun invoke() {
        viewModel.resultFlow.emit(MeetMinutesFragmentViewModel.Result.Progress)
        val result = MeetApi.getPersonalMeetHistory(meetId)
        if (result != null && result.cause == "00") {
            // A reply whose cause is "00" but has no list still yields Success, with an empty
            // list.
            val meetingList = result.meetingList ?: emptyList()
            viewModel.resultFlow.emit(MeetMinutesFragmentViewModel.Result.Success(meetingList, result.downloadMemberListPwd))
        } else {
            viewModel.resultFlow.emit(MeetMinutesFragmentViewModel.Result.Error(result?.text))
        }
    }
}
