/*
 * Cancels a scheduled meeting through MeetApi and reports Loading, then Fail or Success, on
 * deleteMeetStateMutable. When the cancellation succeeds and chatText is given, the text and its
 * optional tail are posted to the chat room, but only for P2p and Group meet types. That chat post
 * happens before Success is emitted.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import dateutil.formatDate
import app.chatroom.history.MeetApi
import java.util.Calendar

internal class DeleteMeetResultFlow(
    private val viewModel: CreateMeetResultFragmentViewModel,
    private val eaId: String,
    private val scheduleMember: String,
    private val meetId: String,
    private val scheduleTime: String,
    private val meetName: String,
    private val chatText: String?,
    private val chatTextTail: String?
) {

    suspend fun run() {
        // If the context has been released, run returns before emitting anything, so observers see
        // neither Loading nor a result.
        val appContext = viewModel.appContextRef.get() ?: return
        viewModel.deleteMeetStateMutable.emit(CreateMeetResultFragmentViewModel.DeleteMeetState.Loading)

        val sendDate = Calendar.getInstance().time.formatDate("yyyyMMddHHmmss")

        val result = MeetApi.cancelMeet(
            eaId = eaId,
            schedule_member = scheduleMember,
            meetId = meetId,
            scheduleTime = scheduleTime,
            meetName = meetName
        )

        // A missing response and an unsuccessful one both map to Fail; the message is null when
        // there was no response at all.
        if (result == null || !result.isSuccess) {
            viewModel.deleteMeetStateMutable.emit(
                CreateMeetResultFragmentViewModel.DeleteMeetState.Fail(
                    result?.text
                )
            )
            return
        }

        chatText?.let {
            when (viewModel.meetTypeMutable.value) {
                CreateMeetResultFragmentViewModel.MeetType.P2p, CreateMeetResultFragmentViewModel.MeetType.Group -> {
                    viewModel.sendTextToChatRoom(
                        appContext = appContext,
                        msgTxt = chatText,
                        tailMsg = chatTextTail
                    )
                }
                else -> {}
            }
        }

        viewModel.deleteMeetStateMutable.emit(CreateMeetResultFragmentViewModel.DeleteMeetState.Success)
    }
}
