/*
 * Turns the email-change view model's Result into UI. The progress indicator is hidden first; an
 * error then shows an alert with the error text, and a success shows a confirmation dialog whose
 * button hands control to DialogClickDispatcher.
 */
package app.ui.callbacks

import android.app.AlertDialog
import app.dialog.DialogHelper
import com.talrenor.R
import com.ixvinix.talrenor.ui.register.fragment.EmailChangeFragment
import com.ixvinix.talrenor.ui.register.viewmodel.EmailChangeFragmentViewModel.Result
import kotlinx.coroutines.flow.FlowCollector

class EmailChangeResultCollector(
    val fragment: EmailChangeFragment
) : FlowCollector<Result> {

    override suspend fun emit(value: Result) {
        // Hiding progress before branching means neither outcome leaves the spinner showing.
        fragment.showProgress(false)
        when (value) {
            is Result.Error -> {
                // The message text comes straight from the Error result, and null is passed where
                // a button listener would go.
                DialogHelper.showAlert(
                    AlertDialog.Builder(fragment.requireContext())
                        .setTitle(R.string.app_name)
                        .setMessage(value.text),
                    R.string.confirm,
                    null
                )
            }
            // The dialog is not cancelable, so the only way out is the confirm button, whose
            // handler is DialogClickDispatcher with action 1.
            Result.Success -> {
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.delete_success)
                    .setCancelable(false)
                    .setPositiveButton(
                        R.string.confirm,
                        DialogClickDispatcher(fragment, 1)
                    )
                    .create()
                    .show()
            }
        }
    }
}
