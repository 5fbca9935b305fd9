/*
 * Reacts to gestures and timing reports on the loop conference screen. With type 0, data is a
 * TouchMoveGesture.Gesture, and the gesture subtype picks the action: drag a view, fade the tool
 * bar in or out, toggle it, or swap the small and big renders. Any other type treats data as a
 * duration in milliseconds for the virtual-background label.
 */
package app.webrtc.listener

import android.view.View
import android.widget.RelativeLayout
import com.ixvinix.talrenor.ui.webrtc.component.TouchMoveGesture
import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment

class LoopConferenceCallback(val fragment: LoopConferenceFragment, val type: Int) : Function1<Any?, Unit> {

    override fun invoke(data: Any?) {
        when (type) {
            0 -> {
                data as TouchMoveGesture.Gesture
                if (data is TouchMoveGesture.Gesture.MoveChange) {

                    // The x and y of MoveChange become the view's left and top margins. Assigning
                    // the params back makes the view lay out at the new spot. The cast assumes a
                    // RelativeLayout parent.
                    data.view.layoutParams.run {
                        this as RelativeLayout.LayoutParams
                        leftMargin = data.x
                        topMargin = data.y

                        data.view.layoutParams = this
                    }
                } else if (data is TouchMoveGesture.Gesture.TouchUpTimeOut) {
                    fragment.touchGesture?.setViewShowUsingAlphaTransition(fragment.binding!!.toolContainer, false)
                } else if (data is TouchMoveGesture.Gesture.HandleViewClick) {
                    fragment.binding!!.apply {
                        fragment.webRtcManager.switchRenderView(smallViewRender.peerInfo, bigViewRender.peerInfo, smallViewRender, bigViewRender)

                        // Records on the gesture object that this click was used for the render
                        // swap.
                        data.isHandleEvent = true
                    }
                } else if (data is TouchMoveGesture.Gesture.Click) {
                    fragment.binding!!.apply {
                        toolContainer.visibility = if (toolContainer.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                    }
                } else if (data is TouchMoveGesture.Gesture.TouchDown) {
                    fragment.touchGesture?.setViewShowUsingAlphaTransition(fragment.binding!!.toolContainer, true)
                }
            }
            else -> {
                // A null duration clears the label instead of showing a number.
                data as Long?
                fragment.binding!!.tvVirtualBgDuration.text = if (data == null) "" else "更換虛擬背景花費時間: ${data}ms"
            }
        }
    }
}
