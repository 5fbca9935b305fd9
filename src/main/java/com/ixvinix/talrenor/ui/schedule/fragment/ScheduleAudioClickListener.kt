/*
 * Handles the clicks on the schedule audio record screen, with the behaviour fixed by the action
 * code given at construction. Code 0 toggles playback of the recording, code 1 checks the targets,
 * the file, the app state and the schedule time before handing the recording to the view model,
 * and any other code goes back. All state is read from and written to the fragment through a with
 * block, and send dereferences binding with !!, so clicks must arrive only while the fragment's
 * view exists.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.audio.AudioPlayer
import com.talrenor.R
import extensions.FragmentArgs
import kotlinx.coroutines.launch
import app.util.AppUtils
import java.io.File
import com.ixvinix.talrenor.global.component.ImageFileUtil

class ScheduleAudioClickListener(
    private val fragment: ScheduleAudioRecordFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        with(fragment) {
            when (action) {
                // play or stop the recording
                0 -> {
                    // Stopping only clears the shared player's playing flag; starting playback
                    // goes through ScheduleContentLoader instead.
                    if (AudioPlayer.getInstance().playing) {
                        FragmentArgs.getTag(this)
                        AudioPlayer.getInstance().playing = false
                    } else {
                        val path = recordedPath
                        // The load runs in the view lifecycle scope, so it is cancelled when the
                        // view is destroyed; a null path is passed on as an empty string.
                        viewLifecycleOwner.lifecycleScope.launch {
                            ScheduleContentLoader(fragment, path ?: "", 1).load()
                        }
                    }
                }

                // send
                1 -> {
                    // if no target, show the selecting alert dialog.
                    if (targetList == null || targetList!!.size <= 0) {
                        showAlertDialog(R.string.ChoseFriendSMin)
                        return
                    }
                    // nothing to send without a recorded file.
                    if (recordedPath == null || TextUtils.isEmpty(recordedPath) || !File(
                            recordedPath!!
                        ).exists()
                    ) {
                        return
                    }
                    // When this check fails, the no-network alert is shown and nothing is sent.
                    if (!AppUtils.waitUntilAppVisible(requireActivity())) {
                        showAlertDialog(R.string.noNetwork)
                        return
                    }
                    // A false result ends the send with no further action.
                    if (!validateScheduleTimeAndShowDialogIfInvalidation()) return

                    val filePath = recordedPath
                    val binding = fragment.binding!!

                    // The progress bar is shown before the file is checked a second time, and this
                    // handler does not hide it again.
                    binding.progressBar.root.visibility = View.VISIBLE
                    filePath?.let { path ->
                        if (!TextUtils.isEmpty(path) && ImageFileUtil.fileExists(path)) {
                            AudioPlayer.getInstance().playing = false
                            val list = targetList
                            // The schedule time reaches the view model as its string form, next to
                            // the target list and the recorded file path.
                            val time = currentScheduleTime.toString()
                            viewModel.scheduleAudio(list, time, recordedPath!!)
                        }
                    }
                }

                // back
                else -> {
                    // Any action code other than 0 or 1 acts as back.
                    onBackPressed()
                }
            }
        }
    }
}
