/*
 * Routes audio choices and touch gestures from a one-to-one video call screen into its fragment,
 * with the handler's kind deciding how the untyped value is read. Kind AUDIO sends audio to the
 * speaker or to Bluetooth, and any other kind treats the value as a gesture that moves the small
 * view, fades or toggles the tool bar, or swaps the small and big renderers.
 */
package app.webrtc.listener

import android.view.View
import android.widget.RelativeLayout
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment

class VideoCallEventHandler : (Any?) -> Unit {

    @JvmField
    val kind: Int

    @JvmField
    val fragment: VideoCallFragment

    constructor(fragment: VideoCallFragment, kind: Int) {
        this.kind = kind
        this.fragment = fragment
    }

    override fun invoke(value: Any?) {
        when (kind) {

            // The cast throws if the value is not an AudioRouter; any router other than Speaker
            // selects Bluetooth.
            Kind.AUDIO -> {
                val router = value as AudioRouter
                LogUtil.d { "$router" }
                if (router == AudioRouter.Speaker) {
                    fragment.webRtcAudioManager?.routeAudioToSpeaker()
                } else {
                    fragment.webRtcAudioManager?.routeAudioToBluetooth()
                }
            }

            else -> {
                // Every kind except AUDIO must deliver TouchMoveGesture.Gesture values, or this
                // cast throws.
                val gesture = value as TouchMoveGesture.Gesture

                when (gesture) {

                    is TouchMoveGesture.Gesture.MoveChange -> {
                        // The moved view must sit in a RelativeLayout; gesture x = 40 and y = 120
                        // place it 40 px from the left and 120 px from the top of its parent.
                        val params = gesture.view.layoutParams as RelativeLayout.LayoutParams
                        params.leftMargin = gesture.x
                        params.topMargin = gesture.y
                        gesture.view.layoutParams = params
                    }

                    is TouchMoveGesture.Gesture.TouchUpTimeOut -> {
                        fragment.touchMoveGesture?.setViewShowUsingAlphaTransition(fragment._binding!!.toolContainer, false)
                    }

                    is TouchMoveGesture.Gesture.HandleViewClick -> {
                        // Passes each renderer together with its current peer, so the peers shown
                        // in the small and big views can trade places.
                        fragment.webRtcManager.switchRenderView(fragment._binding!!.smallViewRender.peerInfo, fragment._binding!!.bigViewRender.peerInfo, fragment._binding!!.smallViewRender, fragment._binding!!.bigViewRender)
                        // Marks this click as handled on the gesture object itself.
                        gesture.isHandleEvent = true
                    }

                    is TouchMoveGesture.Gesture.Click -> {
                        // Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
                        fragment._binding!!.toolContainer.visibility =
                            if (fragment._binding!!.toolContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }

                    is TouchMoveGesture.Gesture.TouchDown -> {
                        fragment.touchMoveGesture?.setViewShowUsingAlphaTransition(fragment._binding!!.toolContainer, true)
                    }

                    else -> {}
                }
            }
        }
    }

    private object Kind {
        const val AUDIO = 0
    }
}
