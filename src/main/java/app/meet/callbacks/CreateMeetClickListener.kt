/*
 * Handles clicks on the meet-creation screen, with the case index fixed at construction choosing
 * one of four actions: going back, clearing the name field, raising a confirmation dialog, or
 * moving on to scheduling. The dialog is filled in by CreateMeetFunction case 2. That dialog's
 * confirm button reaches case 3 of the same class, which creates the meet through the fragment's
 * view model.
 */
package app.meet.callbacks

import android.view.View
import androidx.core.os.bundleOf
import app.dialog.DialogHelper
import app.util.CommonUtils2
import com.talrenor.R
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.meet.ScheduleMeetFragment

class CreateMeetClickListener(val fragment: CreateMeetFragment,
                              val caseIndex: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        with(fragment) {
            when (caseIndex) {
                0 -> {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }// case 0
                1 -> {
                    binding!!.etMeetName.text.clear()
                }// case 1
                2 -> {
                    CommonUtils2.hideKeyboardForView(
                        requireActivity(), binding!!.etMeetName)
                    (dialog)?.let {
                        it.dismiss()
                    }
                    dialog = DialogHelper.alert(
                        requireActivity(),
                        CreateMeetFunction(fragment, 2)
                    )
                }// case 2
                else -> {
                    // Every index other than 0, 1 and 2 lands here. An empty name falls back to
                    // the default name resource, so the schedule screen always receives a
                    // non-empty name.
                    val lambdaVariable = binding!!.etMeetName.text.toString()
                        .ifEmpty { getString(R.string.meetDefaultName) }
                    CommonUtils2.replaceFragmentByClass(parentFragmentManager,
                        ScheduleMeetFragment::class.java, R.id.fragmentArea,
                        bundleOf("BUNDLE_KEY_EA_USERID" to eaUserId.value,
                            "BUNDLE_KEY_MEET_NAME" to lambdaVariable) )
                }
            }
        }
    }
}
