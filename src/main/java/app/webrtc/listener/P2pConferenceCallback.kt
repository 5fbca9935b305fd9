/*
 * Serves as the P2P conference fragment's callback for audio route choices and touch gestures,
 * with the type fixed at construction saying which one p1 holds. p1 is cast without a check, so
 * the caller must pair the type with the matching payload. Audio routes go to the fragment's audio
 * manager. Gestures fade or toggle the tool bar, swap the two video renderers, or move a dragged
 * view.
 */
package app.webrtc.listener

import android.view.View
import android.widget.RelativeLayout
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment

// type picks the argument: 0 an audio route, anything else a touch gesture
class P2pConferenceCallback(val fragment: P2pConferenceFragment, private val type: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (type) {
            0 -> {
                with(p1 as AudioRouter) {
                    // Anything but Speaker goes to Bluetooth; P2pConferenceClickListener removes
                    // Earpiece from the dialog that reports here.
                    if (this == AudioRouter.Speaker) {
                        fragment.webRtcAudioManager?.routeAudioToSpeaker()
                    } else {
                        fragment.webRtcAudioManager?.routeAudioToBluetooth()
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
                        is TouchMoveGesture.Gesture.HandleViewClick -> {
                            fragment.binding!!.let {
                                // Swaps the peers shown in the small and big renderers by giving
                                // the manager both peers and both views.
                                fragment.webRtcManager.switchRenderView(it.smallViewRender.peerInfo, it.bigViewRender.peerInfo, it.smallViewRender, it.bigViewRender)
                                isHandleEvent = true
                            }
                        }
                        is TouchMoveGesture.Gesture.Click -> {
                            fragment.binding!!.toolContainer.visibility =
                                if (fragment.binding!!.toolContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                        }
                        is TouchMoveGesture.Gesture.MoveChange -> {
                            // The dragged view must sit in a RelativeLayout, or the cast throws.
                            // The gesture's x and y become its left and top margins, and assigning
                            // layoutParams back makes the view lay out again.
                            with(view.layoutParams as RelativeLayout.LayoutParams) {
                                leftMargin = x
                                topMargin = y
                                view.layoutParams = this
                            }
                        }
                        else -> {}
                    }
                }
            }
        }
    }
}
