/*
 * Routes taps on the P2P conference buttons to the fragment and its WebRTC managers, with one
 * listener per button and the type fixed at construction. Toggle buttons flip a flag held on the
 * fragment and then apply it, so that flag is what the next tap reads. The last branch opens an
 * audio route dialog whose choice comes back through P2pConferenceCallback with type 0.
 */
package app.webrtc.listener

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.ui.voip.audio.AudioRouter
import com.ixvinix.talrenor.ui.voip.audio.AudioRouterDialog
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInfoDialogFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment
import app.util.CommonUtils2

// type picks the button: 0 info, 1 exit, 2 camera, 3 microphone, 4 switch camera, anything else audio route
class P2pConferenceClickListener(val fragment: P2pConferenceFragment, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                // Nothing opens until the manager has conference info, which is passed to the
                // dialog together with the module string P2P.
                fragment.webRtcManager.conferenceInfo?.let { conferenceInfo ->
                    CommonUtils2.showDialogFragment(fragment.parentFragmentManager
                        , ConferenceInfoDialogFragment(), Bundle().apply {
                            putParcelable("bundle_key_info", conferenceInfo)
                            putString("bundle_key_module", "P2P")
                        }
                    )
                }
            }
            1 -> fragment.exitConference()
            2 -> {
                fragment.enableCamera = !fragment.enableCamera
                fragment.setCameraEnabled(fragment.enableCamera)
            }
            3 -> {
                // The microphone state lives in videoEnabled: it is flipped, applied through the
                // system AudioManager and shown as the voice on or off icon. With no context, the
                // cast of null throws.
                fragment.videoEnabled = !fragment.videoEnabled
                val audioManager = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                fragment.webRtcManager.setEnableMicroPhone(audioManager, fragment.videoEnabled)
                fragment.binding!!.microPhone.setImageResource(if (fragment.videoEnabled) R.drawable.but_voice_on else R.drawable.but_voice_off)
            }
            4 -> fragment.webRtcManager.switchCamera(view!!.context)
            else -> {
                val audioBluetooth: String? = fragment.webRtcAudioManager?.bluetoothDeviceName
                AudioRouterDialog(view!!.context, P2pConferenceCallback(fragment, 0))
                    .apply {
                        setBluetoothName(audioBluetooth)
                        // The dialog preselects Speaker only when audio is routed there now,
                        // otherwise Bluetooth, and the Earpiece item is removed.
                        if (fragment.webRtcAudioManager?.isAudioRoutedToSpeaker == true) {
                            setAudioType(AudioRouter.Speaker)
                        } else {
                            setAudioType(AudioRouter.Bluetooth)
                        }
                        removeItem(AudioRouter.Earpiece)
                        show()
                    }
            }
        }
    }
}
