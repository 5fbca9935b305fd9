/*
 * Handles a dialog button in the video player by popping the parent back stack. Action 0 also
 * cancels the dialog, while any other action does not touch the dialog.
 */
package app.ui.coroutine

import android.content.DialogInterface

import androidx.fragment.app.FragmentManager

import com.ixvinix.talrenor.ui.video.fragment.VideoPlayerFragment

import app.util.CommonUtils2

// action 0 also cancels the dialog after closing the player
class VideoPlayerDialogListener(val fragment: VideoPlayerFragment, val action: Int)
 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when(action) {
            0 -> {
                val fm: FragmentManager = fragment.getParentFragmentManager()
                CommonUtils2.popBackStack(fm)
                // The cancel runs after the pop.
                di.cancel()
            }
            else -> {
                val fm: FragmentManager = fragment.getParentFragmentManager()
                CommonUtils2.popBackStack(fm)
            }
        }
    }
}
