/*
 * Listens on the P2P conference fragment for window insets and audio device changes. The insets
 * handler moves the view below the system bars. The audio handler shows the Bluetooth button only
 * while a Bluetooth headset is connected.
 */
package app.webrtc.listener

import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixvinix.talrenor.ui.webrtc.component.WebRtcAudioManager
import com.ixvinix.talrenor.ui.webrtc.fragment.P2pConferenceFragment

class P2pConferenceWindowListener(val fragment: P2pConferenceFragment) : OnApplyWindowInsetsListener, WebRtcAudioManager.OnAudioChangeListener {

    // Pushes the view below the system bars once, then stops listening
    override fun onApplyWindowInsets(view: View, compat: WindowInsetsCompat): WindowInsetsCompat {
        var layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        val insets = compat.getInsets(WindowInsetsCompat.Type.systemBars())
        layoutParams.topMargin = insets.top
        view.layoutParams = layoutParams
        // The listener is cleared from smallArea rather than from view, so the margin is applied
        // only once when smallArea is the view it was set on.
        ViewCompat.setOnApplyWindowInsetsListener(fragment.binding!!.smallArea, null)
        return compat
    }

    override fun onChange() {
        if (fragment.webRtcAudioManager?.isBluetoothHeadsetConnected == true) {
            fragment.binding!!.btnBluetooth.visibility = View.VISIBLE
        } else {
            fragment.binding!!.btnBluetooth.visibility = View.GONE
        }
    }

}
