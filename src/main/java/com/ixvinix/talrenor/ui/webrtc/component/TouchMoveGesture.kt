package com.ixvinix.talrenor.ui.webrtc.component

import android.animation.Animator
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * Touch listener on touchView that turns raw touches into Gesture callbacks. Timer tasks run off
 * the main thread, so their results are posted through a main-looper handler.
 */
class TouchMoveGesture(touchView: View, private var touchTimeOut: Int, val gestureCallBack: (Gesture) -> Unit) :
    View.OnTouchListener {
    //handleViews 的父view
    var touchView: View? = touchView

    //讓handler在mainThread
    private var handler: TouchMoveGesture.MyHandler? = null
    private var handleViews: Array<out View>? = null
    var enableTouchTimer = false
        set(enableTimer) {
            // Turning the timer off cancels any pending TouchUpTimeOut and reports TouchDown.
            // Turning it on starts the countdown only if none is already pending.
            field = enableTimer
            if (!enableTimer) {
                touchTimer?.cancel()
                touchTimer = null
                gestureCallBack.invoke(Gesture.TouchDown)
            } else if (touchTimer == null) {
                touchTimer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            // Timer threads cannot call the callback directly, so what 0 is posted
                            // to the main looper.
                            handler?.sendEmptyMessage(0)
                            if (touchTimer === this@apply) touchTimer = null
                        }
                    }, touchTimeOut.toLong())
                }
            }
        }
    private var touchTimer: Timer? = null
    private var longPressTimer: Timer? = null
    private var lastDownEvent: MotionEvent? = null
    private var lastUpEvent: MotionEvent? = null

    //按下點相對 handleView 的偏移
    private var offsetX = -1f
    private var offsetY = -1f
    private var lastMoveX = -1
    private var lastMoveY = -1

    //是否有實作Long Press功能
    var enableLongPress = true
        set(enableLongPress) {
            field = enableLongPress
            if (!enableLongPress) {
                longPressTimer?.cancel()
                longPressTimer = null
            }
        }

    //for click和longPress處理邏輯分辨
    private var clickX = -1f
    private var clickY = -1f
    private var pressX = -1f //longPress的X
    private var pressY = -1f //longPress的Y
    private var downTime = -1L

    /**
     * 事件觸發
     */
    sealed class Gesture {
        //雙擊事件觸發回來
        data class DoubleClick(val view: View) : Gesture()

        //TouchUp 後經過 touchTimeOut 觸發此Callback
        object TouchUpTimeOut : Gesture()

        //按下時觸發此Callback
        object TouchDown : Gesture()

        //click click時callback
        object Click : Gesture()

        //longClick時callback
        data class LongClick(val view: View) : Gesture()

        //判斷click有點到handleView 自訂handleViewClick事件
        data class HandleViewClick(val view: View, var isHandleEvent: Boolean) : Gesture()

        //move change時callback
        data class MoveChange(val view: View, val x: Int, val y: Int) : Gesture()
    }

    /**
     * Runs on the main looper. What 0 means TouchUpTimeOut; what 1 carries the pressed handle view
     * in obj for LongClick.
     */
    inner class MyHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> gestureCallBack.invoke(Gesture.TouchUpTimeOut)
                1 -> {
                    val longPressView = msg.obj as View
                    gestureCallBack.invoke(Gesture.LongClick(longPressView))
                }
            }
        }
    }

    init {
        touchView.setOnTouchListener(this)
        handler = MyHandler(Looper.getMainLooper())
    }

    /**
     * Position of childView relative to touchView, both taken in window coordinates. For example,
     * child at (150, 300) and parent at (50, 100) gives (100, 200).
     */
    private fun getOffsetInHandle(childView: View): IntArray {
        val childPos = IntArray(2)
        childView.getLocationInWindow(childPos)

        val parentPos = IntArray(2)
        touchView?.getLocationInWindow(parentPos)

        val xOffset = childPos[0] - parentPos[0]
        val yOffset = childPos[1] - parentPos[1]
        return intArrayOf(xOffset, yOffset)
    }


    /**
     * 列舉所有View,判斷是否有點到
     */
    private fun findHandleViewAt(pressX: Float, pressY: Float): View? {
        // Hit test with strict bounds, so a press exactly on an edge misses. The first match in
        // setHandleViews order wins when views overlap.
        handleViews?.let {
            for (view in it) {
                val width = view.width
                val height = view.height
                val offset = getOffsetInHandle(view)
                val x = offset[0]
                val y = offset[1]
                if (x < pressX && y < pressY
                    && x + width > pressX && y + height > pressY
                ) {
                    return view
                }
            }
        }
        return null
    }

    fun setHandleViews(vararg views: View) {
        handleViews = views
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                // clickX/clickY are recorded only when a TouchUpTimeOut countdown was still
                // pending at this press. Otherwise they stay -1, and ACTION_UP then never reports
                // Click.
                touchTimer?.let {
                    it.cancel()
                    touchTimer = null
                    clickX = x
                    clickY = y
                }
                longPressTimer?.let {
                    it.cancel()
                    longPressTimer = null
                }

                val lastUp = lastUpEvent
                val lastDown = lastDownEvent
                if (lastUp != null && lastDown != null) {
                    val deltaTime = event.eventTime - lastUp.eventTime
                    var isDoubleTap = false
                    // The squared distance is compared with 10000, so the two taps must be less
                    // than 100 px apart, using view-local x/y from the last up.
                    if (deltaTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        val deltaX = lastUp.x.toInt() - event.x.toInt()
                        val deltaY = lastUp.y.toInt() - event.y.toInt()
                        // 判斷兩次觸摸事件之間的距離是否足夠接近
                        isDoubleTap = (deltaX * deltaX + deltaY * deltaY <
                                10000)

                    }
                    if (isDoubleTap) {
                        // 雙擊事件
                        val handleView = findHandleViewAt(x, y)
                        handleView?.let {
                            gestureCallBack.invoke(Gesture.DoubleClick(it))
                        }
                        // A double tap returns before TouchDown and before the long-press timer,
                        // and lastDownEvent keeps the earlier down.
                        return true
                    }
                }
                // A copy is taken because the framework recycles the event after dispatch.
                lastDownEvent = MotionEvent.obtain(event)
                gestureCallBack.invoke(Gesture.TouchDown)
                val handleView = findHandleViewAt(x, y)
                handleView?.let {
                    pressX = x
                    pressY = y
                    val offset = getOffsetInHandle(it)
                    // The grab point inside the handle. ACTION_MOVE subtracts it so the handle
                    // keeps the same spot under the finger.
                    offsetX = x - offset[0]
                    offsetY = y - offset[1]
                    if (enableLongPress && longPressTimer == null) {
                        longPressTimer =
                            Timer().apply {
                                schedule(object : TimerTask() {
                                    override fun run() {
                                        // Runs after the long-press timeout unless UP, a new DOWN,
                                        // or a move beyond the slop cancels it first.
                                        handler?.obtainMessage(1, handleView)?.sendToTarget()
                                        if (longPressTimer === this@apply) longPressTimer = null
                                    }
                                }, ViewConfiguration.getLongPressTimeout().toLong())
                            }
                    }
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                // Kept for the double-tap timing check on the next ACTION_DOWN.
                lastUpEvent = MotionEvent.obtain(event)
                //判斷是否滑動的距離有近 如果有應該是longClick後的UP要忽略此Up事件
                var postTouchUpTimeOut = true
                if (isWithinTapSlop(pressX, pressY, x, y)) {
                    // A press held past the long-press timeout does not count as a click.
                    if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                        val handleView = findHandleViewAt(x, y)
                        handleView?.let {
                            val handleViewClick = Gesture.HandleViewClick(it, false)
                            gestureCallBack.invoke(handleViewClick)
                            // The callback may set isHandleEvent to true, which marks the tap as
                            // consumed and suppresses the generic Click.
                            if (handleViewClick.isHandleEvent) {
                                postTouchUpTimeOut = false
                            }
                        }
                    }
                }
                if (postTouchUpTimeOut) {
                    if (isWithinTapSlop(clickX, clickY, x, y)) {
                        if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
                            gestureCallBack.invoke(Gesture.Click)
                        }
                    }
                }
                // Starts the countdown to TouchUpTimeOut. A new DOWN or any MOVE cancels it.
                if (enableTouchTimer && touchTimer == null) {
                    touchTimer = Timer().apply {
                        schedule(object : TimerTask() {
                            override fun run() {
                                handler?.sendEmptyMessage(0)
                                if (touchTimer === this@apply) touchTimer = null
                            }
                        }, touchTimeOut.toLong())
                    }
                }
                longPressTimer?.let {
                    it.cancel()
                    longPressTimer = null
                }
                // These are reset to the -1 sentinel, so slop checks fail until the next press
                // sets real values.
                pressX = -1f
                pressY = -1f
                downTime = -1L
                lastMoveX = -1
                lastMoveY = -1
                clickX = -1f
                clickY = -1f
            }

            MotionEvent.ACTION_MOVE -> {
                touchTimer?.let {
                    it.cancel()
                    touchTimer = null
                }
                //check tap 的距離是否有超過
                if (!isWithinTapSlop(pressX, pressY, x, y)) {
                    longPressTimer?.let {
                        it.cancel()
                        longPressTimer = null
                    }
                    //call touch 的事件
                    val handleView = findHandleViewAt(x, y)
                    // offsetX/offsetY equal to -1 means no handle was grabbed on this press.
                    if (handleView != null && offsetX != -1f && offsetY != -1f) {
                        //執行事件
                        val parentWidth = touchView?.width ?: return true
                        val parentHeight = touchView?.height ?: return true
                        val childWidth = handleView.width
                        val childHeight = handleView.height
                        var newX = (x - offsetX).toInt()
                        var newY = (y - offsetY).toInt()
                        // Clamps the handle inside the parent. For example, with parent width 1000
                        // and child width 200, newX 900 becomes 800 and -15 becomes 0.
                        newX = if (newX < 0) {
                            0
                        } else if (newX + childWidth > parentWidth) {
                            parentWidth - childWidth
                        } else {
                            newX
                        }

                        newY = if (newY < 0) {
                            0
                        } else if (newY + childHeight > parentHeight) {
                            parentHeight - childHeight
                        } else {
                            newY
                        }
                        // Identical clamped positions are reported only once, so pressing against
                        // an edge does not repeat MoveChange.
                        if (lastMoveX == newX && lastMoveY == newY) {
                            return true
                        }
                        lastMoveX = newX
                        lastMoveY = newY
                        gestureCallBack.invoke(Gesture.MoveChange(handleView, newX, newY))
                    }
                    return true
                }
            }

            else -> return false
        }
        return false
    }

    /**
     * Detaches the listener and drops queued messages, so no TouchUpTimeOut or LongClick reaches
     * the callback afterwards.
     */
    fun release() {
        this.touchView?.setOnTouchListener(null)
        this.touchView = null
        this.handleViews = null
        handler?.removeCallbacksAndMessages(null)
        this.handler = null
        this.touchTimer?.cancel()
        this.touchTimer = null
    }

    fun setViewShowUsingAlphaTransition(view: View, isShow: Boolean) {
        if (isShow) {
            if (view.visibility != View.VISIBLE || view.alpha < 1f) {
                if (view.visibility != View.VISIBLE) {
                    view.alpha = 0f
                    view.visibility = View.VISIBLE
                }
                view.animate()
                    .setListener(null)
                    .alpha(0f)
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {

                        }

                        override fun onAnimationEnd(animator: Animator) {
                            // Visibility is set before the fade starts, so the view draws during
                            // the animation and stays visible at the end.
                            view.visibility = View.VISIBLE
                            view.clearAnimation()
                        }

                        override fun onAnimationCancel(animator: Animator) {}

                        override fun onAnimationRepeat(animator: Animator) {}
                    })
            }
        } else {
            if (view.visibility != View.GONE) {
                view.animate()
                    .alpha(1f)
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {

                        }

                        override fun onAnimationEnd(animator: Animator) {
                            // GONE is set only after the fade-out finishes, otherwise the fade
                            // would not be seen.
                            view.visibility = View.GONE
                            view.clearAnimation()
                        }

                        override fun onAnimationCancel(animator: Animator) {}

                        override fun onAnimationRepeat(animator: Animator) {}
                    })
            }
        }
    }

    companion object {
        /**
         * The check is per axis (a square box, not a circle). For example, a start of (100, 100)
         * and an end of (115, 119) is within the box, while (121, 100) is not.
         */
        private fun isWithinTapSlop(
            x1: Float,
            y1: Float,
            x2: Float,
            y2: Float,
            slop: Float = 20f
        ): Boolean {
            // -1 marks "no press recorded", and any comparison against it counts as outside the
            // slop.
            if (x1 == -1f || y1 == -1f) {
                return false
            }
            val deltaX = abs(x1 - x2)
            val deltaY = abs(y1 - y2)
            // 判斷兩次觸摸事件之間的距離是否足夠接近
            return !(deltaX > slop || deltaY > slop)
        }
    }
}
