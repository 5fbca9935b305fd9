/*
 * Applies one callback value to the audio-record conference screen. Mode 0 casts the value to
 * Member and shows its display name. Any other mode casts it to Bitmap and shows it as the member
 * image.
 */
package app.webrtc.listener

import android.graphics.Bitmap
import app.chat.Member
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment

class ConferenceViewUpdater(
    private val fragment: AudioRecordConferenceFragment,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(o: Any?) {
        when (mode) {
            0 -> {
                // A null member leaves the current name text unchanged.
                val member = o as Member?
                if (member != null) {
                    fragment.binding.nameTextView.text = member.displayName
                }
            }

            else -> {
                val bitmap = o as Bitmap?
                if (bitmap != null) {
                    fragment.binding.memberImage.setImageBitmap(bitmap)
                } else {
                    // A null bitmap sets the placeholder drawable, so an earlier photo is not left
                    // on screen.
                    fragment.binding.memberImage.setImageResource(
                        R.drawable.friends_headshot_bear_nophoto
                    )
                }
            }
        }
    }
}
