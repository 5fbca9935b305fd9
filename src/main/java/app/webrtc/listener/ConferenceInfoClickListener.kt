/*
 * Handles a click on the audio-record conference screen according to mode. Mode 0 opens
 * ConferenceInfoDialogFragment with the fragment's current conferenceInfo and the module tag
 * "Self". Any other mode passes the click straight to the fragment's handleButtonClick.
 */
package app.webrtc.listener

import android.os.Bundle
import android.view.View
import app.util.CommonUtils2
import helper.ActivityHelper
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ConferenceInfoDialogFragment

class ConferenceInfoClickListener(
    private val fragment: AudioRecordConferenceFragment,
    private val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val conferenceInfo = fragment.webRtcManager.conferenceInfo

                val body = Bundle()
                body.putParcelable("bundle_key_info", conferenceInfo)
                body.putString("bundle_key_module", "Self")

                val dialog = ConferenceInfoDialogFragment().apply {
                    // On dismiss the keyboard is hidden only while the fragment still has an
                    // activity; a null activity skips the call.
                    setDismissListener { fragment.activity?.let { ActivityHelper.hideKeyboard(it) } }
                }
                CommonUtils2.showDialog(
                    fragment.parentFragmentManager,
                    dialog,
                    body
                )
            }

            else -> {
                fragment.handleButtonClick()
            }
        }
    }
}
