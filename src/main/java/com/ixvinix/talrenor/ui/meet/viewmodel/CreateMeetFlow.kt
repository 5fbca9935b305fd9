package com.ixvinix.talrenor.ui.meet.viewmodel

import com.ixvinix.talrenor.preference.AppPreferences2
import app.chatroom.history.MeetApi

internal class CreateMeetFlow(
    private val viewModel: CreateMeetFragmentViewModel,
    private val ownerEaId: String,
    private val scheduleMember: String,
    private val meetId: String?,
    private val inviteTemplate: String
) {

    suspend fun run() {
        viewModel._createMeetState.emit(CreateMeetFragmentViewModel.CreateMeetState.Loading)

        val createMeetJson = MeetApi.createMeet(
            ownerEaId = ownerEaId,
            scheduleMember = scheduleMember,
            meetId = meetId
        )

        // Any code other than "00" counts as a failure
        if (createMeetJson == null || createMeetJson.code != "00") {
            val msg = createMeetJson?.text
            viewModel._createMeetState.emit(
                CreateMeetFragmentViewModel.CreateMeetState.Fail(
                    msg
                )
            )
            return
        }

        // The template gets three arguments in this order: nickname, meeting name, meeting URL.
        val welcome = String.format(
            inviteTemplate,
            AppPreferences2.nickname,
            createMeetJson.meetingName,
            createMeetJson.meetingUrl
        )
        // Only P2p and Group origins send an invite; meetId must be non-null for those, or the !!
        // throws.
        when (viewModel.meetFromTypeMutable.value) {
            CreateMeetFragmentViewModel.MeetFromType.P2p, CreateMeetFragmentViewModel.MeetFromType.Group -> {
                viewModel.sendInvite(
                    meetId!!,
                    welcome
                )
            }
            else -> {}
        }


        // Every field asserted here must be present in a "00" response, otherwise this throws
        // after the invite was already sent.
        viewModel._createMeetState.emit(
            CreateMeetFragmentViewModel.CreateMeetState.Success(
                roomId = createMeetJson.meetId!!,
                meetingName = createMeetJson.meetingName!!,
                meetingUrl = createMeetJson.meetingUrl!!,
                moderatorAccessCode = createMeetJson.moderatorAccessCode!!
            )
        )
    }
}
