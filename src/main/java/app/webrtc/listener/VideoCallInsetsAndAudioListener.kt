/*
 * Serves a video call fragment in two roles: it pushes a view below the system bars once, and it
 * shows or hides the Bluetooth button when audio devices change. The insets handler sets the top
 * margin and then removes the listener from smallArea, so later inset changes no longer move that
 * view.
 */
package app.webrtc.listener

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.fragment.VideoCallFragment
import app.util.dpToPx

class VideoCallInsetsAndAudioListener : OnApplyWindowInsetsListener, WebRtcAudioManager.OnAudioChangeListener {

    @JvmField
    val fragment: VideoCallFragment

    constructor(fragment: VideoCallFragment) {
        this.fragment = fragment
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin is the system-bar top inset plus dpToPx(10f), truncated to Int; a 72 px
        // inset with 27.5 from dpToPx gives 99.
        params.topMargin = (windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars()
        ).top + view.context.dpToPx(10f)).toInt()
        view.layoutParams = params
        // Stop listening on smallArea after the first insets pass
        ViewCompat.setOnApplyWindowInsetsListener(fragment._binding!!.smallArea, null)
        return windowInsets
    }

    override fun onChange() {
        // Audio changes can arrive before the view exists or after it is gone, and binding!! below
        // would throw then.
        if (!fragment.isViewCreated) return

        val isConnected = fragment.webRtcAudioManager?.isBluetoothHeadsetConnected()
        // A missing audio manager gives null, which hides the button the same way a disconnected
        // headset does.
        if (isConnected == true) {
            fragment.binding!!.btnBluetooth.visibility = View.VISIBLE
        } else {
            fragment.binding!!.btnBluetooth.visibility = View.GONE
        }
    }
}
