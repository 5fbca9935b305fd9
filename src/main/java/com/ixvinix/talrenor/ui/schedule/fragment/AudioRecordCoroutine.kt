/*
 * A suspend block that applies one of three outcomes to a ScheduleAudioRecordFragment, chosen by
 * requestCode: 0 plays the recorded file, 1 shows the path as text, and any other value closes the
 * recording screen and reveals the scheduling content.
 */
package com.ixvinix.talrenor.ui.schedule.fragment

import android.text.TextUtils
import android.view.View
import app.audio.AudioPlayer
import ext.requireArgs
import kotlinx.coroutines.CoroutineScope
import java.io.File

class AudioRecordCoroutine(
    private val fragment: ScheduleAudioRecordFragment,
    private val filePath: String?,
    private val requestCode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        when (requestCode) {
            0 -> {
                filePath?.let {
                    // Plays only when the path is non-empty and the file exists on disk; a null
                    // path skips the whole branch through let.
                    if (!TextUtils.isEmpty(filePath) && File(it).exists()) {
                        fragment.requireArgs()
                        AudioPlayer.getInstance().apply {
                            play(fragment.requireActivity(), it, fragment.playFileAudioListener)
                        }
                    }
                }
            }

            1 -> {
                fragment.vb.audioMeTxt.text = filePath
            }

            else -> {
                // Any other code, such as 2, dismisses the recording screen if one is shown, swaps
                // the notice for the content, shows Done and sizes the bubble from filePath.
                fragment.audioRecordScreen?.dismiss()

                fragment.vb.run {
                    notifyText.visibility = View.GONE
                    content.visibility = View.VISIBLE

                    titleBar.btnDone.visibility = View.VISIBLE

                    fragment.initDateAndTime()
                    fragment.initBubbleSize(filePath)
                }
            }
        }
    }
}
