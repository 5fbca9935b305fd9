/*
 * Routes clicks from the loop conference buttons by type. 0 opens the info dialog, 1 exits, 2
 * toggles camera control, 3 toggles the microphone, and any other value switches camera. Each
 * toggle flips the fragment's flag first and then applies the new value, so the flag holds the
 * state just applied.
 */
package app.webrtc.listener

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInfoDialogFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.LoopConferenceFragment

class LoopConferenceClickListener(val fragment: LoopConferenceFragment, val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {

        when (type) {
            0 -> {
                // Nothing opens while the manager has no conference info. The info goes into the
                // bundle with the module set to "Self".
                fragment.webRtcManager.conferenceInfo?.run {
                    val bundle = Bundle().apply {
                        putParcelable("bundle_key_info", this@run)
                        putString("bundle_key_module", "Self")
                    }
                    val infoFragment = ConferenceInfoDialogFragment()
                    CommonUtils2.showDialogFragment(fragment.parentFragmentManager, infoFragment, bundle)
                }
            }
            1 -> fragment.exitConference()
            2 -> {
                fragment.cameraControlEnabled = !fragment.cameraControlEnabled
                fragment.setCameraEnabled(fragment.cameraControlEnabled)
            }
            3 -> {
                // Here isLocalVideoOn is the flag that drives the microphone. After it flips, the
                // mic is enabled or disabled to match. The icon is then set to the on or off
                // image.
                fragment.isLocalVideoOn = !fragment.isLocalVideoOn

                val audioService = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                fragment.webRtcManager.setEnableMicroPhone(audioService, fragment.isLocalVideoOn)
                fragment.binding!!.let { binding ->
                    binding.microPhone.setImageResource(if (fragment.isLocalVideoOn) R.drawable.but_voice_on else R.drawable.but_voice_off)
                }
            }
            else -> {
                fragment.webRtcManager.switchCamera(view.context)
            }
        }
    }
}
