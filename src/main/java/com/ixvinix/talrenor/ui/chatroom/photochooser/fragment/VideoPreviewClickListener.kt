/*
 * Gates video sending: the send path first checks AppUtils.waitUntilAppVisible, then compares
 * fileSize and playback seconds against limits stored in preferences, and then either sends
 * directly, asks for confirmation or shows an error dialog.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.fragment

import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import app.ui.callbacks.DialogButtonListener
import extensions.FragmentArgs
import app.util.AppUtils
import app.util.CommonUtils2

// action 0 goes back; any other action checks the limits and sends the video.
internal class VideoPreviewClickListener(
    private val fragment: VideoPreviewFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (action != 0) {
            if (!AppUtils.waitUntilAppVisible(fragment.requireContext())) {
                VideoPreviewFragment.showConfirmDialog(
                    fragment.activity,
                    fragment.requireContext().getString(R.string.noNetwork),
                    DialogButtonListener(2)
                )
            } else {
                // Limits come from VIDEO_LIMIT_SIZE and VIDEO_LIMIT_LENGTH, defaulting to 150 and
                // 300; playbackDuration is divided by 1000 before comparing, so with the defaults
                // a fileSize of 100 and a duration of 250000 give 250 and pass.
                if (fragment.fileSize <= AppPreferences.getInstance(fragment.activity).sharedPreferences.getInt("VIDEO_LIMIT_SIZE", 150) &&
                    fragment.playbackDuration / 1000 <= AppPreferences.getInstance(fragment.activity).sharedPreferences.getInt("VIDEO_LIMIT_LENGTH", 300)
                ) {
                    // Files above 40 that are still within the limit wait for the dialog, whose
                    // VideoPreviewDialogListener with action 0 calls sendVideo.
                    if (fragment.fileSize > 40) {
                        VideoPreviewFragment.showConfirmDialog(
                            fragment.activity,
                            fragment.requireContext().getString(R.string.send_video_big_size_tip),
                            VideoPreviewDialogListener(fragment, 0)
                        )
                    } else {
                        fragment.sendVideo()
                    }
                } else {
                    VideoPreviewFragment.showConfirmDialog(
                        fragment.activity,
                        fragment.requireContext().getString(R.string.video_over_limit_size),
                        DialogButtonListener(3)
                    )
                }
            }
        } else if (fragment.videoSelectListener != null) {
            val parentFragmentManager = fragment.parentFragmentManager
            CommonUtils2.popBackStack(parentFragmentManager)
        } else {
            FragmentArgs.findNavController(fragment)?.navigateUp()
        }
    }
}
