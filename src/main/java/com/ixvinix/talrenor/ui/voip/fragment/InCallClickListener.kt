/*
 * Routes clicks on the in-call screen by mode number: 0 goes back, 1 switches the audio route, 2
 * toggles the microphone, 3 hangs up, and any other value shows the DTMF keypad. Mute and hang-up
 * act on the linphone core from CoreContext and log audit lines under the fragment's call id.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.view.View
import android.widget.Toast
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import org.linphone.core.CoreContext
import app.voip.CallHelper

class InCallClickListener(private val view: InCallFragment, private val WhichMethod: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(WhichMethod){
            0 ->{
                view.onBackPressed()
            }
            1 ->{
                view.audioRouterHelper.toggleAudioChange(v!!.context)
            }
            2 ->{
                try {
                    // Logs the state before the toggle. The button is refreshed in finally, so it
                    // follows micEnabled even when the core is null or a call throws.
                    AppLogger.logAudit(view.callId, "enableMic ${view.micEnabled}")
                    val core = CoreContext.getCore()
                    if (core != null) {
                        // The fragment's flag flips first and is then pushed to the core. The
                        // toast names the new state.
                        view.micEnabled = !view.micEnabled
                        core.isMicEnabled = view.micEnabled
                        val toastMessage = if (view.micEnabled) R.string.voip_Mic else R.string.voip_Mute
                        Toast.makeText(view.activity, toastMessage, Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    e.message
                } finally {
                    view.updateMuteButton()
                }
            }
            3 ->{
                AppLogger.logAudit(view.callId, "hangupOnClick")
                view.callAnswered = true
                // With no call in progress, the screen exits and the call service is stopped
                // directly.
                if (!CallHelper.isInCall()) {
                    view.exitCall()
                    CallHelper.stopCallService(view.requireContext(), view.callId)
                } else {
                    try {
                        val core = CoreContext.getCore()
                        if (core != null) {
                            val call = InCallFragment.getCurrentCall()
                            if (call != null) {
                                val terminate: Int = call.terminate()
                                AppLogger.logAudit(view.callId, "terminate result $terminate")
                                // A non-zero result is treated as failure and terminate is tried
                                // once more, with both results logged.
                                if (terminate != 0) {
                                    val innerTerminate: Int = call.terminate()
                                    AppLogger.logAudit(view.callId, "terminate result $innerTerminate")
                                }
                            } else {
                                // With no current call, every call on the core is ended.
                                core.terminateAllCalls()
                            }
                        }
                    } catch (e: Exception) {
                        // Any exception during hang-up still leaves the call screen.
                        view.exitCall()
                    }
                }
            }else->{
                view.binding!!.dtmfView.show()
            }
        }

    }
}
