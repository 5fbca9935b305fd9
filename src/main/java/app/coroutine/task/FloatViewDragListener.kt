/*
 * Lets a user drag a floating call window around the screen and tap it. ACTION_DOWN stores the
 * window's position and the finger's raw screen position in the Ref.FloatRef holders passed in by
 * the caller. ACTION_MOVE then offsets the window by the finger's travel since that DOWN.
 * ACTION_UP treats a short press as a tap and asks VoipFloatViewHelper to relayout.
 */
package app.coroutine.task

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import com.ixvinix.talrenor.ui.voip.helper.VoipFloatViewHelper
import kotlin.jvm.internal.Ref
import app.ui.callbacks.SwitchRunnable

class FloatViewDragListener internal constructor(
    private val initialWindowX: Ref.FloatRef,
    private val layoutParams: WindowManager.LayoutParams,
    private val initialWindowY: Ref.FloatRef,
    private val initialTouchX: Ref.FloatRef,
    private val initialTouchY: Ref.FloatRef,
    private val helper: VoipFloatViewHelper
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialWindowX.element = layoutParams.x.toFloat()
                initialWindowY.element = layoutParams.y.toFloat()
                initialTouchX.element = event.rawX
                initialTouchY.element = event.rawY
            }

            MotionEvent.ACTION_UP -> {
                val duration: Long = event.eventTime - event.downTime
                // a press no longer than the tap timeout counts as a click
                if (duration in 1..ViewConfiguration.getTapTimeout()) {
                    // A zero-length press falls outside the range and posts nothing, while
                    // updateLayout below runs on every release, tap or drag.
                    view.post(SwitchRunnable(helper, 22))
                }
                helper.updateLayout()
            }

            MotionEvent.ACTION_MOVE -> {

                // Raw coordinates are screen-based, so moving the window does not shift them. For
                // example, window x 100, a press at rawX 50 and the finger now at rawX 80 give x
                // 130, with fractions cut off by toInt.
                layoutParams.x = (initialWindowX.element
                        + (event.rawX - initialTouchX.element)).toInt()
                layoutParams.y = (initialWindowY.element
                        + (event.rawY - initialTouchY.element)).toInt()

                // With no window manager the view stays put, though layoutParams already hold the
                // new position.
                helper.windowManager?.updateViewLayout(view, layoutParams)
            }
        }

        return false
    }
}
