/*
 * Handles every button on a CPBX in-call screen with one click listener, whose behaviour is fixed
 * by the integer action it is built with. Most branches first write an audit entry keyed by the
 * fragment's callId, then act either on the linphone core taken from CoreContext or on the
 * fragment itself. The fragment's micEnabled and hungUp flags, CallHelper.transferredPersons and
 * the core's call list are shared with the fragment and CallHelper. The add-call, conference and
 * transfer buttons only open the fragment's add-call dialog, with a NewCall built from the current
 * call count and the fragment's phoneCallCallback.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import app.voip.CallHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.voip.component.NewCall
import org.linphone.core.Call
import org.linphone.core.CoreContext

/**
 * Actions 0 to 11 each have their own branch, and any other value toggles the audio route.
 */
class CPBXInCallClickListener(private val fragment: CPBXInCallFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                try {
                    // The audit entry records the microphone state from before the toggle.
                    AppLogger.logAudit(fragment.callId, "enableMic ${fragment.micEnabled}")
                    val core = CoreContext.core
                    if (core != null) {
                        // The flag is flipped before it is pushed to the core, so the flag and the
                        // core agree; when core is null neither changes.
                        fragment.micEnabled = !fragment.micEnabled
                        core.setMicEnabled(fragment.micEnabled)
                        // The toast shows the new state, so voip_Mic appears right after the
                        // microphone is turned on.
                        val resId = if (fragment.micEnabled) R.string.voip_Mic else R.string.voip_Mute
                        Toast.makeText(fragment.activity, resId, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    // Runs even when core is null or a call throws, so the mute button is always
                    // redrawn from micEnabled.
                    fragment.updateMuteState()
                }
            }

            1 -> {
                AppLogger.logAudit(fragment.callId, "rejectOnClick")
                // Set before any termination, whichever path follows.
                fragment.hungUp = true
                // With no call in progress there is nothing to terminate, so the fragment closes
                // itself and stops the call service directly.
                if (!CallHelper.isInCall()) {
                    fragment.endCall()
                    CallHelper.stopCallService(fragment.requireActivity(), fragment.callId)
                } else {
                    try {
                        val core = CoreContext.core
                        if (core != null) {
                            // Only the fragment's current call is terminated; if the fragment has
                            // none, every call in the core is terminated.
                            val call = fragment.getCurrentCall()
                            if (call != null) {
                                call.terminate()
                            } else {
                                core.terminateAllCalls()
                            }
                        }
                    } catch (e: Exception) {
                        // If terminating throws, the fragment still ends the call.
                        fragment.endCall()
                    }
                }
            }

            2 -> {
                AppLogger.logAudit(fragment.callId, "new call")
                // The first NewCall argument is 1 here, 2 in the transfer branch and 3 in both
                // conference branches.
                fragment.showAddCallDialog(NewCall(1, CPBXInCallFragment.getCallCount(), fragment.phoneCallCallback))
            }

            3 -> {
                AppLogger.logAudit(fragment.callId, "createConOnClick")
                fragment.showAddCallDialog(NewCall(3, CPBXInCallFragment.getCallCount(), fragment.phoneCallCallback))
            }

            4 -> {
                AppLogger.logAudit(fragment.callId, "inviteAudioConfOnClick")
                val currentCall = CallHelper.findCurrentCall()
                currentCall.toString()
                if (currentCall != null) {
                    // Five or more entries block further invites: with 5 the limit dialog appears,
                    // and with 4 the add-call dialog opens.
                    if (CallHelper.transferredPersons.size >= 5) {
                        val message = fragment.getString(R.string.audio_conference_over_count)
                        AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setNegativeButton(R.string.confirm, null)
                            .show()
                    } else {
                        fragment.showAddCallDialog(
                            NewCall(
                                3,
                                CPBXInCallFragment.getCallCount(),
                                fragment.phoneCallCallback
                            )
                        )
                    }
                } else {
                    // Without a current call, only a fixed text toast is shown.
                    Toast.makeText(fragment.activity, "請先建立會議", Toast.LENGTH_SHORT).show()
                }
            }

            5 -> fragment.onBackPressed()
            6 -> {
                AppLogger.logAudit(fragment.callId, "threeWayOnClick")
                // With a current call, the existing calls are merged into the conference; without
                // one, a new conference is requested.
                if (CallHelper.findCurrentCall() != null) {
                    if (CallHelper.transferredPersons.size >= 5) {
                        val message = fragment.getString(R.string.audio_conference_over_count)
                        AlertDialog.Builder(fragment.activity)
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setNegativeButton(R.string.confirm, null)
                            .show()
                    } else {
                        // Join every call that is not already part of the conference
                        CoreContext.core?.calls?.forEach { call ->
                            if (!CallHelper.isConferenceCall(call)) {
                                // Each call that CallHelper does not count as a conference call is
                                // transferred with the fragment's voipUser.
                                CallHelper.transferCall(call, fragment.voipUser)
                            }
                        }
                    }
                } else {
                    ServerUrls
                    // Uses the first service code, so an empty serviceCodes collection throws
                    // here; a return value of 0 counts as success and any other value as failure.
                    val inviteConference = CallHelper.inviteConference("conference", ServerUrls.serviceCodes[0])
                    if (inviteConference == 0) {
                        Toast.makeText(fragment.activity, "建立會議成功", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(fragment.activity, "建立會議失敗", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            7 -> {
                AppLogger.logAudit(fragment.callId, "transferOnClick")
                fragment.showAddCallDialog(NewCall(2, CPBXInCallFragment.getCallCount(), fragment.phoneCallCallback))
            }

            8 -> {
                AppLogger.logAudit(fragment.callId, "pauseOnClick")
                val currentCall = fragment.getCurrentCall()
                if (currentCall != null) {
                    // Only Paused leads to resume; any other state, including a call that is not
                    // yet connected, leads to pause.
                    val currentPausedOrResumed = Call.State.Paused == currentCall.state
                    if (currentPausedOrResumed) {
                        currentCall.resume()
                    } else {
                        currentCall.pause()
                    }
                }
            }

            9 -> {
                AppLogger.logAudit(fragment.callId, "switchCallOnClick")
                val core = CoreContext.core
                // Works only with exactly two calls; with one or three calls nothing happens.
                if (core != null && core.callsNb == 2) {
                    val calls = core.calls
                    val currentCall = fragment.getCurrentCall()
                    var runningCall = calls[0]
                    // If calls[0] is the current call, it is paused and calls[1] resumed;
                    // otherwise calls[0] is resumed and calls[1] paused.
                    if (runningCall == currentCall) {
                        runningCall.pause()
                        calls[1].resume()
                    } else {
                        runningCall.resume()
                        calls[1].pause()
                    }
                }
            }

            10 -> {
                AppLogger.logAudit(fragment.callId, "callFirstOnClick")
                val core = CoreContext.core
                if (core != null) {
                    var runningCall: Call? = null
                    var callCall: Call? = null
                    // Among non-conference calls, the one equal to the current call becomes the
                    // transfer target and any other becomes the call to transfer; with several
                    // others, the last one in the list wins.
                    core.calls?.forEach { call ->
                        if (!CallHelper.isConferenceCall(call)) {
                            if (call == fragment.getCurrentCall()) {
                                callCall = call
                            } else {
                                runningCall = call
                            }
                        }
                    }
                    // Copied into vals because vars captured and changed in a lambda cannot be
                    // smart-cast to non-null.
                    val callToTransfer = runningCall
                    val transferTarget = callCall
                    if (callToTransfer != null && transferTarget != null) {
                        // The success toast is shown only when the transfer request is accepted.
                        if (callToTransfer.transferToAnother(transferTarget) == 0) {
                            Toast.makeText(fragment.activity, R.string.transfer_call_success, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                // The button is hidden whether or not the transfer happened.
                v.visibility = View.GONE
            }

            // Action 11 opens the DTMF keypad.
            11 -> fragment.vb.dtmfView.show()
            else -> fragment.audioRouterHelper.toggleAudioChange(v.context)
        }
    }
}
