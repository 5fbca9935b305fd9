package app.chatroom.callback

import android.graphics.Color
import android.view.View

import androidx.core.graphics.ColorUtils

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ixvinix.talrenor.ui.chatroom.fragment.EmojiReactionSummaryBottomSheetDialogFragment
import com.ixvinix.talrenor.ui.chatroom.fragment.FindFriendAndColleaguesFragment

import app.chat.Member


/**
 * Runnable that dispatches to one of several deferred tasks, selected by [opcode].
 */
class SwitchedTaskRunnable(val opcode: Int, val target: Any, val argument: Any) : Runnable {
    /**
     * Casts happen only in the chosen branch, so a target or argument of the wrong type fails with
     * ClassCastException when the task runs, not when it is built.
     */
    override fun run() {
        when (opcode) {
            // Each opcode fixes the expected types of target and argument; callers must pair them
            // as each branch casts. Opcodes 0 to 25 and the default were camera, media3, window,
            // room, work and transport lambdas that the shrinker had merged in; the libraries
            // keep their own.
            26 -> {
                val bottomSheet = target as View
                val dialogFragment = argument as EmojiReactionSummaryBottomSheetDialogFragment
                // BottomSheetBehavior.from throws if the view's layout params do not carry a
                // BottomSheetBehavior, so the view passed in must be the sheet itself.
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                val displayMetrics = dialogFragment.resources.displayMetrics
                // Peek height is 40% of the screen height, truncated toward zero; on a 2400 pixel
                // tall display that is 960 pixels.
                behavior.peekHeight = (displayMetrics.heightPixels * 0.4).toInt()
                // The sheet opens collapsed at the peek height. With skipCollapsed false, dragging
                // down from expanded stops there before hiding.
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                behavior.isFitToContents = true
                behavior.skipCollapsed = false
                behavior.isDraggable = true
            }
            27 -> {
                val fragment = target as FindFriendAndColleaguesFragment
                val maskInfo = argument as Member
                // The double-bang throws NullPointerException if the fragment's view binding has
                // already been cleared, for example after its view is destroyed.
                fragment.binding!!.addressBookMaskView.applyWatermark(
                    fragment.binding!!.addressBookLayout,
                    maskInfo.userId,
                    ColorUtils.setAlphaComponent(Color.BLACK, 20)
                )
            }
            28 -> {
                val fragment = target as FindFriendAndColleaguesFragment
                val text = argument as String
                // As in the branch above, a cleared binding throws NullPointerException.
                fragment.binding!!.eaMaskView.applyWatermark(
                    fragment.binding!!.eaLayout,
                    text,
                    ColorUtils.setAlphaComponent(Color.BLACK, 20)
                )
            }
        }
    }
}
