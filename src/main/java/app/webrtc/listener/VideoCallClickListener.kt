/*
 * Maps the action code given at construction to one control of VideoCallFragment and runs it on
 * click. Info shows ConferenceInfoDialogFragment for the current conferenceInfo. Hang-up closes
 * the WebRTC connection and then finishes the call. Two codes request the camera permission
 * through the host BaseActivity's permission helper and differ only in the callback. Two codes
 * flip boolean flags on the fragment and push the new value to the camera or to the microphone.
 * The remaining codes switch the camera or open the audio route dialog, so the fragment's flags
 * are the only state kept between clicks.
 */
package app.webrtc.listener

import android.Manifest
import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.global.component.BaseActivity
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.audio.AudioRouterDialog
import com.ixvinix.talrenor.ui.webrtc.fragment.AnswerPermissionListener
import com.ixvinix.talrenor.ui.webrtc.fragment.CloseCameraPermissionListener
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInfoDialogFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment
import app.util.CommonUtils2

class VideoCallClickListener(private val fragment: VideoCallFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // Nothing is shown until conferenceInfo is available, and no dismiss listener is
                // attached to this dialog.
                fragment.webRtcManager.conferenceInfo?.let {
                    val dialog = ConferenceInfoDialogFragment()
                    val bundle = Bundle().apply {
                        putParcelable("bundle_key_info", it)
                        putString("bundle_key_module", "VideoCall")
                    }
                    CommonUtils2.showDialogFragment(fragment.parentFragmentManager, dialog, bundle)
                }
            }
            1 -> {
                // The connection is closed first and the fragment is finished second.
                fragment.webRtcManager.closeConnection("16")
                fragment.finishCall()
            }
            2 -> {
                val activity = fragment.requireActivity()
                // The camera tip text is passed in extraData, keyed by the permission name; a host
                // that is not a BaseActivity makes the request a no-op.
                val message = fragment.requireContext().getString(R.string.permission_camera_tip)
                // Only a BaseActivity carries a permission helper
                (activity as? BaseActivity)?.permissionHelper?.requestPermissions(
                    data = activity,
                    permissions = arrayOf(Manifest.permission.CAMERA),
                    extras = null,
                    extraData = hashMapOf<String?, Any?>(Pair(Manifest.permission.CAMERA, message ?: "")),
                    callback = AnswerPermissionListener(fragment)
                )
            }
            3 -> {
                val activity = fragment.requireActivity()
                // Same request as action 2, but the result goes to CloseCameraPermissionListener
                // instead of AnswerPermissionListener.
                val message = fragment.requireContext().getString(R.string.permission_camera_tip)
                (activity as? BaseActivity)?.permissionHelper?.requestPermissions(
                    data = activity,
                    permissions = arrayOf(Manifest.permission.CAMERA),
                    extras = null,
                    extraData = hashMapOf<String?, Any?>(Pair(Manifest.permission.CAMERA, message ?: "")),
                    callback = CloseCameraPermissionListener(fragment)
                )
            }
            4 -> {
                // cameraAutoOn is flipped first and its new value goes to setCameraEnabled.
                fragment.cameraAutoOn = !fragment.cameraAutoOn
                fragment.setCameraEnabled(fragment.cameraAutoOn)
            }
            5 -> {
                fragment.cameraEnabledDefault = !fragment.cameraEnabledDefault

                // Needs an attached fragment, since a null context fails this non-null cast.
                // cameraEnabledDefault is flipped beforehand, so the microphone receives its new
                // value.
                val audioManager = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                fragment.webRtcManager.setEnableMicroPhone(audioManager, fragment.cameraEnabledDefault)
                // The icon follows the same new value: voice on when true, voice off when false.
                fragment.binding!!.microPhone.setImageResource(
                    if (fragment.cameraEnabledDefault) R.drawable.but_voice_on else R.drawable.but_voice_off
                )
            }
            6 -> {
                // requireContext throws if the fragment has been detached.
                fragment.webRtcManager.switchCamera(fragment.requireContext())
            }
            else -> {
                // Any code not matched above opens the route dialog, and its choices go to
                // VideoCallEventHandler with code 0.
                val audioRouterDialog = AudioRouterDialog(view.context, VideoCallEventHandler(fragment, 0))
                audioRouterDialog.setBluetoothName(fragment.webRtcAudioManager?.getBluetoothDeviceName())
                // Speaker is preselected only when routing reports the speaker; otherwise
                // Bluetooth is, and the earpiece entry is then removed.
                if (fragment.webRtcAudioManager?.isAudioRoutedToSpeaker() == true) {
                    audioRouterDialog.setAudioType(AudioRouter.Speaker)
                } else {
                    audioRouterDialog.setAudioType(AudioRouter.Bluetooth)
                }
                audioRouterDialog.removeItem(AudioRouter.Earpiece)
                audioRouterDialog.show()
            }
        }
    }
}
