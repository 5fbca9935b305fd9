/*
 * Handles the phone change validation screen's events through one callback class, where caseIndex
 * picks the branch each invoke runs. Case 0 turns a verify result into progress and dialog
 * updates. Cases 2, 4 and 5 chain: case 2 shows a dialog built by a new case 4 instance, and that
 * dialog's confirm button gets a case 5 instance. Input is cast per case, so a mismatched argument
 * throws ClassCastException.
 */
package app.ui.callbacks

import android.app.AlertDialog
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneChangeValidateCodeFragmentViewModel
import app.ui.dialog3.showDialog
import app.ui.dialog3.addPositiveButton

// Callbacks of the phone change validation screen, chosen by caseIndex.
class PhoneChangeDialogCallback(
    private val fragment: PhoneChangeValidateCodeFragment,
    private val caseIndex: Int,
) : Function1<Any?, Unit> {
    override fun invoke(input: Any?) {
        when (caseIndex) {
            0 -> {
                val result = input as PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult
                when (result) {
                    is PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult.Success -> {
                        fragment.showProgress(false)
                        fragment.showDialog(result.msg)
                    }
                    is PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult.Error -> {
                        fragment.showProgress(false)
                        fragment.showDialog(result.msg)
                    }
                    is PhoneChangeValidateCodeFragmentViewModel.MsisdnVerifyResult.Loading -> {
                        // Loading only turns progress on; Success and Error both turn it off
                        // before showing msg.
                        fragment.showProgress(true)
                    }
                }
            }
            1 -> {
                fragment.backToPreviousPage()
            }
            2 -> {
                // With no attached activity, nothing is shown.
                fragment.activity?.let { activity ->
                    activity.showDialog(
                        PhoneChangeDialogCallback(fragment, 4),
                    )
                }
            }
            3 -> {
                fragment.backToPreviousPage()
            }
            4 -> {
                val builder = input as AlertDialog.Builder
                // Back presses and outside taps do not dismiss this dialog.
                builder.setCancelable(false)
                builder.setTitle(R.string.app_name)
                builder.setMessage(R.string.phone_change_cancel)
                // Index 5 has no branch of its own, so it reaches else and returns to the previous
                // page.
                builder.addPositiveButton(R.string.confirm, PhoneChangeDialogCallback(fragment, 5))
            }
            else -> {
                fragment.backToPreviousPage()
            }
        }
    }
}
