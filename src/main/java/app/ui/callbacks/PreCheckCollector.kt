/*
 * Collects pre-check results for phone registration and turns each one into fragment UI. Loading
 * shows the progress dialog. Error hides it and shows the result's message. Success hides it and
 * then opens either a login-or-register alert or a pre-send SMS dialog, chosen by whether a
 * password already exists.
 */
package app.ui.callbacks

import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberRegisterFragment
import com.ixvinix.talrenor.ui.register.viewmodel.RegisterFragmentViewModel.PreCheckResult
import kotlinx.coroutines.flow.FlowCollector

class PreCheckCollector(
    val fragment: PhoneNumberRegisterFragment,
) : FlowCollector<PreCheckResult> {
    override suspend fun emit(result: PreCheckResult) {
        when (result) {
            is PreCheckResult.Error -> {
                // The progress dialog is hidden first so it does not stay on screen under the
                // error dialog.
                fragment.setProgressDialogVisible(false)
                fragment.showErrorDialog(result.msg)
            }
            is PreCheckResult.Loading -> {
                fragment.setProgressDialogVisible(true)
            }
            is PreCheckResult.Success -> {
                fragment.setProgressDialogVisible(false)
                // Compared with true, so both false and null lead to the pre-send SMS dialog.
                if (result.passwordExist == true) {
                    fragment.showLoginOrRegisterAlert(
                        fragment.requireContext(),
                        result.countryCode.toString(),
                        result.phoneNumber.toString()
                    )
                } else {
                    // Both dialogs take the same context, country code and phone number, so only
                    // the choice of dialog differs between the branches.
                    fragment.showPreSendSmsDialog(
                        fragment.requireContext(),
                        result.countryCode.toString(),
                        result.phoneNumber.toString()
                    )
                }
            }
        }
    }
}
