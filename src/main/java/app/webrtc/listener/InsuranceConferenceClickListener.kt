/*
 * Maps the action code given at construction to one control of InsuranceConferenceFragment and
 * runs it on click. Audio routing opens an AudioRouterDialog whose choices go to
 * InsuranceConferenceEventHandler. Screen sharing either stops the running capture or launches the
 * system capture intent through the fragment's settingsLauncher. The info action shows
 * ConferenceInfoDialogFragment with InsuranceConferenceCallback as its dismiss listener. The
 * camera and microphone controls flip boolean flags kept on the fragment and push the new value
 * onward, so those flags are the state carried from one click to the next.
 */
package app.webrtc.listener

import android.content.Context
import android.media.AudioManager
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.audio.AudioRouterDialog
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInfoDialogFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import app.util.CommonUtils2

class InsuranceConferenceClickListener(private val fragment: InsuranceConferenceFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val dialog = AudioRouterDialog(view.context, InsuranceConferenceEventHandler(fragment, 0))
                dialog.setBluetoothName(fragment.webRtcAudioManager?.getBluetoothDeviceName())
                // Speaker is preselected only when routing reports the speaker; anything else,
                // including a null audio manager, preselects Bluetooth.
                if (fragment.webRtcAudioManager?.isAudioRoutedToSpeaker() == true) {
                    dialog.setAudioType(AudioRouter.Speaker)
                } else {
                    dialog.setAudioType(AudioRouter.Bluetooth)
                }
                // The earpiece entry is removed before the dialog is shown.
                dialog.removeItem(AudioRouter.Earpiece)
                dialog.show()
            }
            1 -> {
                val screenManager = fragment.screenManager
                // While screenLayout is visible, the tap is dropped with a wait toast; binding
                // must be non-null here or this throws.
                if (fragment.binding!!.screenLayout.visibility == View.VISIBLE) {
                    Toast.makeText(fragment.context, R.string.share_screen_wait_msg, Toast.LENGTH_SHORT).show()
                    return
                }
                // A running capture is stopped directly, and starting one needs the user's
                // consent, so only the intent is launched here.
                if (screenManager.isScreenCapturing) {
                    fragment.stopShareScreen()
                } else {
                    val mediaProjectionManager = fragment.requireActivity().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    fragment.settingsLauncher.launch(mediaProjectionManager.createScreenCaptureIntent())
                }
            }
            2 -> {
                // With no conferenceInfo loaded the tap is ignored.
                fragment.conferenceManager.conferenceInfo?.let {
                    val bundle = Bundle().apply {
                        putParcelable("bundle_key_info", it)
                        putString("bundle_key_module", "Conference")
                    }
                    val dialog = ConferenceInfoDialogFragment()
                    dialog.dismissListener = InsuranceConferenceCallback(fragment)
                    CommonUtils2.showDialogFragment(fragment.parentFragmentManager, dialog, bundle)
                }
            }
            3 -> {
                fragment.exitConference()
            }
            4 -> {
                fragment.toggleConferenceRecord()
            }
            5 -> {
                fragment.toggleConferenceRecord()
            }
            6 -> {
                // The camera cannot be toggled while the screen is being shared
                if (fragment.screenManager.isScreenCapturing) {
                    return
                }
                // The flag is flipped first, and the button is then drawn from the new value.
                fragment.restoreCameraOnShare = !fragment.restoreCameraOnShare
                fragment.updateCameraButton(fragment.restoreCameraOnShare)
            }
            7 -> {
                fragment.enableCameraOnShare = !fragment.enableCameraOnShare
                // Needs an attached fragment, since a null context fails this non-null cast. The
                // flag is already flipped, so the new value goes to setEnableMicroPhone.
                val audioManager = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                fragment.conferenceManager.setEnableMicroPhone(audioManager, fragment.enableCameraOnShare)
                // The icon shows voice on when the new flag is true and voice off when it is
                // false.
                fragment.binding!!.ivMicroPhone.setImageResource(if (fragment.enableCameraOnShare) R.drawable.but_voice_on else R.drawable.but_voice_off)
            }
            else -> {
                // Every code not matched above switches the camera.
                fragment.conferenceManager.switchCamera(view.context)
            }
        }
    }
}
