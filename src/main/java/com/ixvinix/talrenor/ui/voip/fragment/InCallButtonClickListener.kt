/*
 * Routes taps on the FreeSwitch in-call screen to one action picked by the integer given at
 * construction. The actions cover back, speaker, mic, hang up, adding calls, conferences,
 * transfer, hold and the DTMF keypad. Actions read and write fragment state, such as the mic flag,
 * the call-ending flag and the current call, and act on calls through CallHelper and the linphone
 * Core from CoreContext. Adding calls, conferencing and transfer all end in the fragment's
 * add-call options, using a NewCall built from a mode number, the active call count and the
 * fragment's phone callback. Most actions first write an audit log entry tagged with the
 * fragment's call ID.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import android.widget.Toast
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.NewCall
import com.ixvinix.talrenor.ui.voip.ext.isJoinConferenceCall
import org.linphone.core.Call
import org.linphone.core.CoreContext

class InCallButtonClickListener(
    val fragment: FreeSwitchInCallFragment,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> { // Back
                fragment.onBackPressed()
            }

            1 -> { // Speaker
                fragment.audioRouterHelper.toggleAudioChange(v.context)
            }

            2 -> { // Mic
                with(fragment) {
                    try {
                        // The log records the mic flag as it was before this tap flips it.
                        AppLogger.logAudit(callId, "enableMic $isMicEnabled")
                        // The flag and the core's mic change only when a core exists; with no core
                        // nothing is toggled, but the button is still refreshed below.
                        CoreContext.getCore()?.let { core ->
                            isMicEnabled = !isMicEnabled
                            core.isMicEnabled = isMicEnabled
                            Toast.makeText(
                                activity,
                                if (isMicEnabled) R.string.voip_Mic else R.string.voip_Mute,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: Exception) {
                        e.message
                    } finally {
                        // Runs on success, on any caught exception and when there is no core, so
                        // the mute button always reflects the fragment's flag.
                        updateMuteButton()
                    }
                }
            }

            3 -> { // Reject
                fragment.apply {
                    AppLogger.logAudit(callId, "rejectOnClick")
                    // Set before either branch, so the flag is already true when termination or
                    // finishCall runs.
                    isCallEnding = true

                    if (CallHelper.isInCall()) {
                        try {
                            CoreContext.getCore()?.apply {
                                // Terminates only the fragment's current call; when the fragment
                                // has none, every call in the core is terminated instead.
                                fragment.getCurrentCall()?.terminate() ?: terminateAllCalls()
                            }
                        } catch (ex: Exception) {
                            // If terminating throws, the screen is finished directly.
                            finishCall()
                        }
                    } else {
                        // With no call in progress there is nothing to terminate, so the screen is
                        // finished and the call service for this call ID is stopped.
                        finishCall()
                        CallHelper.stopCallService(requireActivity(), callId)
                    }
                }
            }

            4 -> { // Show add call options
                AppLogger.logAudit(fragment.callId, "new call")
                // Mode 1 appears only here; the transfer action passes 2 and both conference
                // actions pass 3.
                fragment.showAddCallOptions(
                    NewCall(
                        1,
                        fragment.getActiveCallCount(),
                        fragment.phoneCallCallback
                    )
                )
            }

            5 -> { // Show create conference options
                AppLogger.logAudit(fragment.callId, "createConOnClick")
                val currentCall = fragment.getCurrentCall()
                // If isJoinConferenceCall reports the current call for this voipUser, no
                // conference is started and a message is shown instead.
                if (currentCall != null && currentCall.isJoinConferenceCall(fragment.voipUser)) {
                    val msg = v.context.getString(R.string.tpbx_attendee_not_allow_message)
                    fragment.showMessageDialog(msg)
                } else {
                    fragment.showAddCallOptions(
                        NewCall(
                            3,
                            fragment.getActiveCallCount(),
                            fragment.phoneCallCallback
                        )
                    )
                }
            }

            6 -> { // Invite audio conference
                val msg = "inviteAudioConfOnClick"
                AppLogger.logAudit(fragment.callId, msg)
                // Uses CallHelper's current call rather than the fragment's, so any call
                // CallHelper reports allows inviting.
                val currentCall = CallHelper.findCurrentCall()
                currentCall.toString()

                if (currentCall != null) {
                    // The invite is refused once transferredPersons holds 10 or more entries; a
                    // size of 10 shows the over-count message, while 9 still opens the options.
                    if (CallHelper.transferredPersons.size >= 10) {
                        fragment.showMessageDialog(fragment.getString(R.string.audio_conference_over_count))
                    } else {
                        fragment.showAddCallOptions(
                            NewCall(
                                3,
                                fragment.getActiveCallCount(),
                                fragment.phoneCallCallback
                            )
                        )
                    }
                } else {
                    // Without a current call only a fixed-text toast is shown, and no options
                    // open.
                    Toast.makeText(fragment.activity, "請先建立會議", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            7 -> { // Three-way call
                AppLogger.logAudit(fragment.callId, "threeWayOnClick")
                // A pending call blocks the three-way action entirely.
                val currentCall = CallHelper.pendingCallLiveData.value
                if (currentCall != null) {
                    val msg = v.context.getString(R.string.tpbx_attendee_not_allow_message)
                    fragment.showMessageDialog(msg)
                } else {
                    // An existing current call is used as the conference to join; otherwise a new
                    // conference is started below.
                    val conferenceCall = CallHelper.findCurrentCall()
                    if (conferenceCall != null) {
                        if (CallHelper.transferredPersons.size >= 10) {
                            fragment.showMessageDialog(fragment.getString(R.string.audio_conference_over_count))
                        } else {
                            // Every call in the core that is not a conference call is transferred
                            // for the fragment's voipUser. With one conference and two plain
                            // calls, both plain calls are transferred.
                            CoreContext.getCore()?.let { core ->
                                for (call in core.calls) {
                                    if (!CallHelper.isConferenceCall(call)) {
                                        CallHelper.transferCall(call, fragment.voipUser)
                                    }
                                }
                            }
                        }
                    } else {
                        // The !! throws if no FreeSwitch account is stored for this enterprise
                        // account ID.
                        val enterpriseDomain = EnterprisePreferences.getInstance(fragment.requireContext())
                            .getFreeSwitchAccount(fragment.voipUser.enterpriseAccountId)!!
                        // The conference ID is the fixed prefix nway followed by the stored
                        // account value.
                        val conferenceId = "nway$enterpriseDomain"
                        val re = CallHelper.inviteConference(conferenceId, fragment.getEnterpriseKey())
                        // A return of 0 counts as success; any other value shows the failure
                        // toast.
                        if (re == 0) {
                            Toast.makeText(fragment.activity, "建立會議成功", Toast.LENGTH_SHORT)
                                .show()
                        } else {
                            Toast.makeText(fragment.activity, "建立會議失敗", Toast.LENGTH_SHORT)
                                .show()
                        }
                    }
                }
            }

            8 -> { // Transfer
                AppLogger.logAudit(fragment.callId, "transferOnClick")
                val currentCall = fragment.getCurrentCall()
                if (currentCall != null) {
                    // An outgoing current call cannot be transferred, and no call can be
                    // transferred while another is pending; both cases stop with a message.
                    if (Call.Dir.Outgoing == currentCall.dir) {
                        val msg = v.context.getString(R.string.tpbx_caller_not_allow_transfer_message)
                        fragment.showMessageDialog(msg)
                        return
                    }
                    if (CallHelper.pendingCallLiveData.value != null) {
                        val msg = v.context.getString(R.string.tpbx_attendee_not_allow_message)
                        fragment.showMessageDialog(msg)
                        return
                    }
                }
                // Also reached when there is no current call, since both checks above need one.
                fragment.showAddCallOptions(
                    NewCall(
                        2,
                        fragment.getActiveCallCount(),
                        fragment.phoneCallCallback
                    )
                )
            }

            9 -> { // Toggle pause for current call
                AppLogger.logAudit(fragment.callId, "pauseOnClick")
                fragment.getCurrentCall()?.let { confCall ->
                    confCall.state.toString()
                    // Toggles hold: a paused call is resumed, and a call in any other state is
                    // paused.
                    if (Call.State.Paused == confCall.state) {
                        confCall.resume()
                    } else {
                        confCall.pause()
                    }
                }
            }

            10 -> { // Switch between two active calls (hold/resume)
                AppLogger.logAudit(fragment.callId, "switchCallOnClick")
                CoreContext.getCore()?.let { core ->
                    if (core.callsNb == 2) {
                        val calls = core.calls
                        val currentCall = fragment.getCurrentCall()
                        val otherCall = calls[0]
                        // If the current call is first in the list, it is held and the second is
                        // resumed. Otherwise, including when there is no current call, the first
                        // is resumed and the second held.
                        if (otherCall === currentCall) {
                            otherCall.pause()
                            calls[1].resume()
                        } else {
                            otherCall.resume()
                            calls[1].pause()
                        }
                    }
                }
            }

            11 -> { // Transfer first call to second call
                AppLogger.logAudit(fragment.callId, "callFirstOnClick")
                CoreContext.getCore()?.let { core ->
                    val calls = core.calls
                    var callA: Call? = null
                    var callB: Call? = null
                    // Among non-conference calls, the current one becomes callB and every other
                    // becomes callA. With several others, callA ends as the last one in core
                    // order.
                    for (call in calls) {
                        if (!CallHelper.isConferenceCall(call)) {
                            if (call === fragment.getCurrentCall()) {
                                callB = call
                            } else {
                                callA = call
                            }
                        }
                    }
                    // Nothing is transferred unless both a current call and another plain call
                    // were found.
                    if (callA != null && callB != null) {
                        // The success toast is shown only when the transfer request is accepted.
                        if (callA.transferToAnother(callB) == 0) {
                            Toast.makeText(
                                fragment.activity,
                                R.string.transfer_call_success,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                // The button is hidden after every tap, whether or not a transfer was made.
                v.visibility = View.GONE
            }

            else -> { // DTMF keypad
                // The !! throws if the fragment's binding has already been cleared.
                fragment.binding!!.dtmfView.show()
            }
        }
    }
}
