/*
 * Handles three callbacks for InsuranceConferenceFragment: the screen-capture permission result, a
 * dialog dismissal and audio device changes. A granted capture result locks the share-screen
 * button and stores the projection intent and a MediaProjectionStopCallback on the fragment's
 * screenManager. Only then does it launch InsuranceConferenceCoroutine with argument 0 in the
 * fragment's lifecycle scope.
 */
package app.webrtc.listener

import android.app.Activity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import helper.ActivityHelper
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.MediaProjectionStopCallback

class InsuranceConferenceCallback(
    val fragment: InsuranceConferenceFragment,
) : ActivityResultCallback<ActivityResult>,
    DismissCallback,
    WebRtcAudioManager.OnAudioChangeListener {

    // ActivityResultCallback for screen sharing
    override fun onActivityResult(result: ActivityResult) {
        // Any result other than RESULT_OK, such as the user declining capture, leaves the button
        // and screenManager untouched.
        if (result.resultCode == Activity.RESULT_OK) {
            with(fragment) {
                val resultData = result.data
                fragment._binding!!.ivShareScreen.isEnabled = false
                
                screenManager.mediaProjectIntent = resultData
                screenManager.mediaProjectionCallBack = MediaProjectionStopCallback(fragment)
                // launchWhenCreated waits until the fragment is at least CREATED, and the
                // coroutine is started only after both screenManager fields are set.
                lifecycleScope.launchWhenCreated { InsuranceConferenceCoroutine(fragment, 0).run() }
            }
        }
    }

    // DismissCallback
    override fun onDismiss() {
        fragment.activity?.let { ActivityHelper.hideKeyboard(it) }
    }
    
    // OnAudioChangeListener for audio device changes
    override fun onChange() {
        // A null webRtcAudioManager makes the comparison false, so the Bluetooth icon is hidden.
        if (fragment.webRtcAudioManager?.isBluetoothHeadsetConnected() == true) {
            fragment.binding.ivBluetooth.visibility = View.VISIBLE
        } else {
            fragment.binding.ivBluetooth.visibility = View.GONE
        }
    }
}
