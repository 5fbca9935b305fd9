/*
 * Sends an immediate meeting invite. It builds an invite for the given contacts through the view
 * model and passes it to inviteMeetNow under a freshly generated meeting name. It reports Loading,
 * then InviteMeetNowSuccess, on _sendInviteState.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import app.util.AppUtils
import meeting.inviteMeetNow

internal class SendInviteFlow(
    private val viewModel: CreateMeetResultFragmentViewModel,
    private val contacts: List<String>,
    private val message: String
) {

    suspend fun run() {
        // Without a live context nothing is emitted, not even Loading.
        val appContext = viewModel.appContextRef.get() ?: return

        viewModel._sendInviteState.emit(CreateMeetResultFragmentViewModel.SendInviteState.Loading)

        val meetName = AppUtils.newMeetName()
        val invite = viewModel.createInvite(
            appContext = appContext,
            meetName = meetName,
            contacts = contacts,
            message = message,
        )

        // Contact strings are joined with "+" and room ids with ",", so ["a","b"] becomes "a+b";
        // message doubles as the welcome text.
        appContext.inviteMeetNow(
            contacts = invite.tcpStrList.joinToString("+"),
            roomIds = invite.roomIds.joinToString(","),
            showProgress = false,
            who = null,
            welcome = message,
            meetingName = meetName,
            chatText = null,
            tailMsg = null
        )

        viewModel._sendInviteState.emit(CreateMeetResultFragmentViewModel.SendInviteState.InviteMeetNowSuccess)
    }
}
