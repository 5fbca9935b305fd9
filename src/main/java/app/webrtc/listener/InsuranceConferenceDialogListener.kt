/*
 * Acts on a button press in a dialog shown by the insurance conference fragment. The pressed
 * button index is ignored, so only the type fixed at construction decides the action.
 */
package app.webrtc.listener

import android.content.DialogInterface
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment

// type picks the action: 0 leaves the conference, 1 stops recording, anything else shows the tool bar again
class InsuranceConferenceDialogListener(val fragment: InsuranceConferenceFragment, val type: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                fragment.exitConference()
            }
            1 -> {
                fragment.binding!!.let { binding ->
                    binding.ivConferenceRecord.isEnabled = false
                    binding.ivConferenceRecording.isEnabled = false
                    fragment.conferenceManager.stopConferenceRecord()
                }
            }
            else -> {
                fragment.touchMoveGesture?.setViewShowUsingAlphaTransition(fragment.binding!!.toolContainer, true)
            }
        }
    }
}
