/*
 * Runs as a suspend block that updates a BroadcastAudioRecordFragment according to the action
 * code, and message is its only data. Action 0 dismisses audioRecordScreen, hides notifyText,
 * shows the content and the done button, then sizes the bubble from message. Action 1 passes
 * message to AudioPlayer.play with the fragment's playFileAudioListener. Every other value writes
 * message into audioMeTxt.
 */
package app.broadcast.listener

import android.view.View
import app.audio.AudioPlayer
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastAudioRecordFragment
import kotlinx.coroutines.CoroutineScope

class AudioRecordSuspendLambda(
    val fragment: BroadcastAudioRecordFragment,
    val message: String,
    val action: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (action) {
            0 -> {
                fragment.audioRecordScreen?.dismiss()
                fragment.vb.notifyText.visibility = View.GONE
                fragment.vb.content.visibility = View.VISIBLE
                fragment.vb.titleBar.btnDone.visibility = View.VISIBLE
                fragment.initBubbleSize(message)
            }

            1 -> AudioPlayer.getInstance().play(
                fragment.requireContext(),
                message,
                fragment.playFileAudioListener,
            )

            else -> fragment.vb.audioMeTxt.text = message
        }
    }
}
