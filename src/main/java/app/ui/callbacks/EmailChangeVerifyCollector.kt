/*
 * Collects results from the email change verification view model for its fragment. Every result
 * first hides the progress indicator. An error then shows a dialog with its text, a resend request
 * starts the resend countdown, and success shows a non-cancelable confirmation whose button goes
 * to DialogClickDispatcher mode 3.
 */
package app.ui.callbacks

import android.app.AlertDialog
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeVerifyFragment
import com.ixvinix.talrenor.ui.register.viewmodel.EmailChangeVerifyFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class EmailChangeVerifyCollector(
    private val fragment: EmailChangeVerifyFragment
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Any value that is not a Result makes this cast throw.
        val result = value as EmailChangeVerifyFragmentViewModel.Result

        fragment.showProgress(false)

        when (result) {
            is EmailChangeVerifyFragmentViewModel.Result.Error -> {
                val builder = AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.app_name).setMessage(result.text)
                DialogHelper.showPositiveDialog(builder, R.string.confirm, null)
            }
            EmailChangeVerifyFragmentViewModel.Result.ReSendPassCode -> {
                fragment.countdownResendValidateCode()
            }
            is EmailChangeVerifyFragmentViewModel.Result.Success -> {
                // Not cancelable, so the dialog only closes through the confirm button.
                val builder = AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.app_name).setMessage(R.string.email_update_success).setCancelable(false)
                val callback = DialogClickDispatcher(fragment, 3)
                builder.setPositiveButton(R.string.confirm, callback).create().show()
            }
        }
    }
}
