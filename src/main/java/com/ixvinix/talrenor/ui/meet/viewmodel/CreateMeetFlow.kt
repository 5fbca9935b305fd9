/*
 * Creates a meeting through MeetApi and reports the outcome on the view model's
 * createMeetStateMutable as Loading, then either Fail or Success. On success it fills
 * inviteTemplate with the stored nickname and the returned meeting name and URL. It sends that
 * text as an invite only when meetFromTypeMutable is P2p or Group.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import com.ixvinix.talrenor.preference.AppPreferences2
import app.chatroom.history.MeetApi

internal class CreateMeetFlow(
    private val viewModel: CreateMeetFragmentViewModel,
    private val ownerEaId: String?,
    private val meetName: String,
    private val meetId: String?,
    private val inviteTemplate: String
) {

    suspend fun run() {
        viewModel.createMeetStateMutable.emit(CreateMeetFragmentViewModel.CreateMeetState.Loading)

        val createMeetJson = MeetApi.createMeet(
            meetName = meetName,
            eaId = ownerEaId,
            eventRoomId = meetId
        )

        // Any code other than "00" counts as a failure
        if (createMeetJson == null || createMeetJson.cause != "00") {
            val msg = createMeetJson?.text
            viewModel.createMeetStateMutable.emit(
                CreateMeetFragmentViewModel.CreateMeetState.Fail(
                    msg
                )
            )
            return
        }

        // Placeholders are filled in order: nickname, then meeting name, then meeting URL.
        val welcome = String.format(
            inviteTemplate,
            AppPreferences2.getNickname(),
            createMeetJson.meetingName,
            createMeetJson.meetingUrl
        )
        when (viewModel.meetFromTypeMutable.value) {
            CreateMeetFragmentViewModel.MeetFromType.P2p, CreateMeetFragmentViewModel.MeetFromType.Group -> {
                // meetId is asserted non-null here, so P2p and Group callers must supply it; the
                // invite is sent before Success is emitted.
                viewModel.sendInvite(
                    meetId!!,
                    welcome
                )
            }
            else -> {}
        }


        // Each of these response fields must be non-null, otherwise this throws instead of
        // emitting a state.
        viewModel.createMeetStateMutable.emit(
            CreateMeetFragmentViewModel.CreateMeetState.Success(
                meetId = createMeetJson.meetId!!,
                meetName = createMeetJson.meetingName!!,
                url = createMeetJson.meetingUrl!!,
                moderatorAccessCode = createMeetJson.moderatorAccessCode!!
            )
        )
    }
}
