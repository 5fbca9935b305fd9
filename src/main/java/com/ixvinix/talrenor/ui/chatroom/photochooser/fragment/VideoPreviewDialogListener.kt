/*
 * Answers the large-video confirmation dialog built by VideoPreviewClickListener; which is not
 * consulted, so the action code alone picks the branch.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.content.DialogInterface
import app.util.CommonUtils2

// action 0 sends the video; any other action goes back.
internal class VideoPreviewDialogListener(
    private val fragment: VideoPreviewFragment,
    private val action: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        if (action != 0) {
            val parentFragmentManager = fragment.parentFragmentManager
            CommonUtils2.popBackStack(parentFragmentManager)
        } else {
            fragment.sendVideo()
            // The dialog is cancelled only after sendVideo returns.
            dialogInterface.cancel()
        }
    }
}
