/*
 * Manages a draggable overlay button for VoIP calls. showFloatView inflates the view once and adds
 * it to the WindowManager at the top left. After the first layout it moves the view to the right
 * edge, 15% down the screen, and hands the shared layout params to FloatViewDragListener. An
 * insets listener records the top and bottom system bar sizes. updateLayout later uses them to
 * snap the view to the nearest side and keep it on screen. Call state callbacks swap the icon, and
 * removeFloatView, also run by onRelease, detaches the view so showFloatView can build it again.
 */
package com.ixvinix.talrenor.ui.voip.helper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.talrenor.R
import com.talrenor.databinding.VoipFloatViewBinding
import app.coroutine.task.FloatViewDragListener
import kotlin.jvm.internal.Ref
import org.linphone.core.Call
import org.linphone.core.CoreContext
import app.util.CommonUtils2
import app.voip.ChatProcess
import app.voip.VoipCallStateListener

class VoipFloatViewHelper(val context: Context) : VoipCallStateListener {

    companion object

    /**
     * It stays null until the first showFloatView, and getScreenSize returns [0, 0] while it is
     * null.
     */
    internal var windowManager: WindowManager? = null
    private var binding: VoipFloatViewBinding? = null
    /**
     * bottomMargin and minY stay 0 until the root view receives window insets.
     */
    internal var bottomMargin = 0
    internal var minY = 0
    private var layoutParams: WindowManager.LayoutParams? = null

    private val chatProcess = ChatProcess(context)

    @SuppressLint("ClickableViewAccessibility")
    fun showFloatView() {
        // A non-null binding marks the view as shown, so repeated calls do nothing until
        // removeFloatView.
        if (binding != null) {
            return
        }
        windowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        binding = VoipFloatViewBinding.inflate(LayoutInflater.from(context))
        binding?.apply {
            // The insets cover both system bars and the display cutout, and they are returned
            // without being consumed.
            ViewCompat.setOnApplyWindowInsetsListener(root) { _: View, windowInsets: WindowInsetsCompat ->
                val systemBarsInsets = windowInsets.getInsets(
                    WindowInsetsCompat.Type.systemBars() or
                            WindowInsetsCompat.Type.displayCutout()
                )
                bottomMargin = systemBarsInsets.bottom
                minY = systemBarsInsets.top
                windowInsets
            }
            // 定義初始位置和拖動狀態
            val initialWindowX = Ref.FloatRef()
            val initialWindowY = Ref.FloatRef()
            val initialTouchX = Ref.FloatRef()
            val initialTouchY = Ref.FloatRef()

            val margin = CommonUtils2.dpToPx(context, 8f)
            // FLAG_NOT_FOCUSABLE keeps key input with the window underneath, and the top-left
            // gravity makes x and y offsets from the top-left corner.
            layoutParams = WindowManager.LayoutParams(
                1000,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply {
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.TOP or Gravity.LEFT
                x = 0
                y = 0
            }

            // The view is added at 0,0 because its width is only known after layout.
            windowManager?.addView(root, layoutParams)

            // Get the root view of the float view and wait for it to be laid out to be able to get its size
            OneShotPreDrawListener.add(root) {
                // Example: a 1080x2400 screen, a 150 px view and an 8 dp margin of 24 px give x =
                // 1080 - 174 = 906 and y = 360.
                val screenSize = getScreenSize()
                val screenWidth = screenSize[0].toFloat()

                // Set position
                layoutParams?.apply {
                    x = (screenWidth - (root.width + margin)).toInt()
                    y = (screenSize[1] * 0.15).toInt()
                }

                windowManager?.updateViewLayout(root, layoutParams)
            }

            // Handle float view's drag action
            root.setOnTouchListener(
                FloatViewDragListener(
                    initialWindowX = initialWindowX,
                    layoutParams = layoutParams!!,
                    initialWindowY = initialWindowY,
                    initialTouchX = initialTouchX,
                    initialTouchY = initialTouchY,
                    helper = this@VoipFloatViewHelper
                )
            )

            // When the only call is ringing in, the view is hidden. The incoming branch of
            // onCallStateChange leaves it hidden until a later state shows it.
            CoreContext.core?.let { core ->
                if (core.calls.size == 1) {
                    if (core.currentCall?.state == Call.State.IncomingReceived) {
                        root.visibility = View.GONE
                        return@let
                    }
                    if (core.currentCall?.state == Call.State.IncomingEarlyMedia) {
                        root.visibility = View.GONE
                        return@let
                    }
                }
            }
        }
    }

    /**
     * Snaps x to the left margin when x is below half the screen width, and to the right edge
     * otherwise. It then clamps y between minY and screenHeight - height - bottomMargin. Example:
     * width 1080 and x 300 give x = 24. Height 2400, a view 150 px tall, bottomMargin 63 and y
     * 2300 give y = 2187. If a view has not been laid out yet, the same steps run at its next
     * layout.
     */
    private fun autoPullAside() {
        binding?.apply {
            if (layoutParams == null) {
                return
            }

            if (root.isLaidOut && !root.isLayoutRequested) {
                val margin = CommonUtils2.dpToPx(context, 8f)
                val screenSize = getScreenSize()
                val screenWidth = screenSize[0]
                val screenHeight = screenSize[1]
                val y = screenHeight - root.height - bottomMargin
                val right = (screenWidth - (root.width + margin)).toInt()
                val left = margin.toInt()

                if (layoutParams?.x == left && layoutParams?.x == right &&
                    (layoutParams?.y ?: 0) <= y && (layoutParams?.y
                        ?: 0) >= minY
                ) {
                    return
                }

                layoutParams?.apply {
                    // Pull to the side
                    if (x < screenWidth / 2) x = left else x = right

                    if (this.y > y) this.y = y
                    // The minY check comes last, so the top inset wins when the view cannot fit
                    // between both limits.
                    if (this.y < minY) this.y = minY
                }

                windowManager?.updateViewLayout(root, layoutParams)
            } else {
                root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // The listener removes itself first, so each deferred request snaps the
                        // view only once.
                        root.removeOnLayoutChangeListener(this)

                        val margin = CommonUtils2.dpToPx(context, 8f)
                        val screenSize = getScreenSize()
                        val screenWidth = screenSize[0]
                        val screenHeight = screenSize[1]
                        val y = screenHeight - root.height - bottomMargin
                        val newRight = (screenWidth - (root.width + margin)).toInt()
                        val newLeft = margin.toInt()

                        if (layoutParams?.x == newLeft && layoutParams?.x == newRight &&
                            (layoutParams?.y ?: 0) <= y && (layoutParams?.y
                                ?: 0) >= minY
                        ) {
                            return
                        }

                        layoutParams?.apply {
                            // Pull to the side
                            if (x < screenWidth / 2) x = newLeft else x = newRight

                            if (this.y > y) this.y = y
                            if (this.y < minY) this.y = minY
                        }

                        windowManager?.updateViewLayout(root, layoutParams)
                    }
                })
            }
        }
    }

    fun removeFloatView() {
        binding?.apply {
            if (root.isAttachedToWindow) {
                // removeViewImmediate detaches the view at once. The binding is then dropped even
                // when the view was not attached, while windowManager is kept.
                windowManager?.removeViewImmediate(root)
            }
        }
        binding = null
    }

    /**
     * Returns [width, height] in pixels: from the current window bounds on API 30 and later, or
     * from the default display metrics on older versions.
     */
    fun getScreenSize(): Array<Int> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val rect = windowManager?.currentWindowMetrics?.bounds ?: return arrayOf(0, 0)

            return arrayOf(
                rect.width(),
                rect.height()
            )
        } else {
            val display = windowManager?.defaultDisplay ?: return arrayOf(0, 0)
            val displayMetrics = DisplayMetrics().apply {
                display.getMetrics(this)
            }

            return arrayOf(
                displayMetrics.widthPixels,
                displayMetrics.heightPixels
            )
        }
    }

    @Suppress("Deprecation")
    override fun onCallStateChange(call: Call) {
        binding?.apply {
            // 判斷進來電
            when (call.state) {
                Call.State.IncomingReceived, Call.State.IncomingEarlyMedia -> {
                }

                // 判斷撥出電
                Call.State.OutgoingInit, Call.State.OutgoingProgress, Call.State.OutgoingRinging,
                Call.State.OutgoingEarlyMedia -> {
                    root.visibility = View.VISIBLE
                    image.setImageResource(R.drawable.btn_voip_fab_ring)
                }

                else -> {
                    root.visibility = View.VISIBLE
                    image.setImageResource(R.drawable.btn_voip_fab_call)
                }
            }
        }
    }

    override fun onRelease() {
        removeFloatView()
    }

    override fun getChatProcess() = chatProcess

    /**
     * This is the public entry point for snapping, for callers outside this class, such as the
     * drag listener.
     */
    fun updateLayout() {
        autoPullAside()
    }
}
