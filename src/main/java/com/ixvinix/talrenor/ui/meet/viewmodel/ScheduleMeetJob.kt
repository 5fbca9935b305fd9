/*
 * Creates a meet for the members chosen in the schedule view model. After the same context and
 * visibility checks as the link job, it turns the chosen calendar time into seconds, joins member
 * ids into one comma-separated string, calls MeetApi.createMeet and emits Success or Error.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import app.chatroom.history.MeetApi
import com.talrenor.R
import com.ixvinix.talrenor.api.json.CreateMeetJson
import app.util.AppUtils

class ScheduleMeetJob(
    private val viewModel: ScheduleMeetFragmentViewModel,
    private val userId: String,
    private val title: String,
    private val description: String
) {
    suspend operator fun invoke() {
        val context = viewModel.appContext.get() ?: return
        viewModel.resultFlow.emit(ScheduleMeetFragmentViewModel.Result.Progress)
        if (!AppUtils.waitUntilAppVisible(context)) {
            viewModel.resultFlow.emit(
                ScheduleMeetFragmentViewModel.Result.Error(context.getString(R.string.noNetwork))
            )
            return
        }

        // start time in seconds
        val meetingStartTime: Long = viewModel.calendar.time.time / 1000
        val nameBuilder = StringBuilder()
        // A comma goes before every id except the first, so members A, B and C give "A,B,C", and
        // an empty member list gives an empty string.
        for (info in viewModel.memberList) {
            if (nameBuilder.isNotEmpty()) {
                nameBuilder.append(",")
            }
            nameBuilder.append(info.userId)
        }
        val names = nameBuilder.toString()
        val response: CreateMeetJson? = MeetApi.createMeet(
            userId,
            title,
            32,
            meetingStartTime.toString(),
            names,
            description,
            null
        )
        if (response == null) {
            viewModel.resultFlow.emit(
                ScheduleMeetFragmentViewModel.Result.Error(context.getString(R.string.call_api_failed_msg))
            )
            return
        }
        if (response.cause == "00") {
            // Success also carries the joined id string, the same one that was sent to the server.
            viewModel.resultFlow.emit(
                ScheduleMeetFragmentViewModel.Result.Success(response, names)
            )
        } else {
            viewModel.resultFlow.emit(
                ScheduleMeetFragmentViewModel.Result.Error(response.text)
            )
        }
    }
}
