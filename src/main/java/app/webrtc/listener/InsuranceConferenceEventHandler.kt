/*
 * Turns one untyped callback argument into an action on the insurance conference fragment; the
 * type fixed at construction says what p1 holds. p1 is cast without a check, so a type paired with
 * the wrong payload throws ClassCastException. Audio routes go to the fragment's WebRTC audio
 * manager, messages become an alert dialog, and gestures fade or toggle the tool container.
 */
package app.webrtc.listener

import android.app.AlertDialog
import android.view.View
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment

// type picks the argument: 0 an audio route, 1 a message to show, anything else a touch gesture
class InsuranceConferenceEventHandler(val fragment: InsuranceConferenceFragment, private val type: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                with(p1 as AudioRouter) {
                    // Every route other than Speaker, Earpiece included, is sent to Bluetooth.
                    if (this == AudioRouter.Speaker) {
                        fragment.webRtcAudioManager?.routeAudioToSpeaker()
                    } else {
                        fragment.webRtcAudioManager?.routeAudioToBluetooth()
                    }
                }
            }
            1 -> {
                with(p1 as String) {
                    // No dialog is shown while the fragment is detached and has no context.
                    fragment.context?.let { context ->
                        DialogHelper.showDialog(
                            AlertDialog.Builder(context)
                                .setTitle(R.string.app_name).setMessage(this),
                            R.string.confirm, null
                        )
                    }
                }
            }
            else -> {
                with(p1 as TouchMoveGesture.Gesture) {
                    when (this) {
                        is TouchMoveGesture.Gesture.TouchDown -> {
                            fragment.touchMoveGesture?.setViewShowUsingAlphaTransition(fragment.binding!!.toolContainer, true)
                        }
                        is TouchMoveGesture.Gesture.TouchUpTimeOut -> {
                            fragment.touchMoveGesture?.setViewShowUsingAlphaTransition(fragment.binding!!.toolContainer, false)
                        }
                        is TouchMoveGesture.Gesture.Click -> {
                            // A click switches the tool container between VISIBLE and GONE at
                            // once, with no fade, unlike touch down and timeout.
                            fragment.binding!!.toolContainer.visibility = if (fragment.binding!!.toolContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
