/*
 * Handles taps on the broadcast audio-record screen, with the constructor's action code choosing
 * what a tap does. Action 0 either clears AudioPlayer's playing flag or, when idle, launches a
 * CoroutineTask for the recorded file. Action 1 needs a non-empty targetList, an existing recorded
 * file and a true result from AppUtils.waitUntilAppVisible before it launches a CoroutineTask with
 * the targets and the path. Any other value goes back.
 */
package app.broadcast.listener

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.audio.AudioPlayer
import app.task.CoroutineTask
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastAudioRecordFragment
import java.io.File
import kotlinx.coroutines.launch
import com.ixvinix.talrenor.global.component.ImageFileUtil

/**
 * The action is fixed at construction. 0 and 1 have their own branches, and every other value
 * falls through to onBackPressed.
 */
class AudioRecordClickListener
constructor(
    val fragment: BroadcastAudioRecordFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            // A tap while playing only clears the playing flag
            0 -> if (AudioPlayer.getInstance().playing) {
                AudioPlayer.getInstance().playing = false
            } else fragment.recordPath?.run {
                // Playback is started only for a non-empty path that also passes ImageFileUtil.fileExists; otherwise
                // the tap does nothing.
                if (isNotEmpty() && ImageFileUtil.fileExists(this)) {
                    // The task runs in the view lifecycle scope, so it is cancelled when the
                    // fragment's view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                        block = CoroutineTask(fragment, this, null, 14)
                    )
                }
            }

            1 -> {
                val targetList = fragment.targetList
                // A null or empty target list shows the ChoseFriendSMin alert, and nothing else
                // runs.
                if (targetList != null && targetList.size > 0) {
                    // Without a recorded file only the shared date format is read
                    if (fragment.recordPath.isNullOrEmpty() || !File(fragment.recordPath!!).exists()) LogUtil.dateFormat else {
                        val context = fragment.requireContext()
                        val isNetworkUsable = AppUtils.waitUntilAppVisible(context)
                        // When waitUntilAppVisible returns false, the noNetwork alert is shown
                        // instead.
                        if (isNetworkUsable) {
                            fragment.recordPath?.run {
                                // The path is checked again with ImageFileUtil.fileExists. A file
                                // that passes File.exists but fails this check leads to no launch
                                // and no alert.
                                if (isNotEmpty() && ImageFileUtil.fileExists(this)) {
                                    fragment.viewLifecycleOwner.lifecycleScope.launch(
                                        block = CoroutineTask(fragment, targetList, this, null, 13)
                                    )
                                }
                            }
                        } else fragment.showAlertDialog(R.string.noNetwork)
                    }
                } else fragment.showAlertDialog(R.string.ChoseFriendSMin)
            }

            else -> fragment.onBackPressed()
        }
    }
}
