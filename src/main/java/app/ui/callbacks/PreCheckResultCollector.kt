/*
 * Maps each pre-check state of email registration onto the fragment. Loading shows the progress
 * dialog, Error hides it and shows the message, and Success hides it and then picks the next step
 * from two flags.
 */
package app.ui.callbacks

import com.ixvinix.talrenor.ui.register.fragment.EmailRegisterFragment
import com.ixvinix.talrenor.ui.register.viewmodel.RegisterFragmentViewModel.PreCheckResult
import kotlinx.coroutines.flow.FlowCollector

class PreCheckResultCollector(
    val fragment: EmailRegisterFragment
) : FlowCollector<PreCheckResult> {

    override suspend fun emit(value: PreCheckResult) {
        when (value) {
            is PreCheckResult.Success -> {
                fragment.setProgressDialogVisible(false)
                // Trace: when accountExist and msisdnExist are both true, the
                // login-or-forget-password alert is shown; when only accountExist is true, the
                // login alert is shown; when accountExist is false, registration starts with the
                // checked email and password.
                if (value.accountExist) {
                    if (value.msisdnExist) {
                        fragment.showLoginOrForgetPwdAlert(fragment.requireContext())
                    } else {
                        fragment.showLoginAlert(fragment.requireContext())
                    }
                } else {
                    fragment.register(
                        fragment.requireContext(),
                        value.email.toString(),
                        value.password.toString()
                    )
                }
            }

            is PreCheckResult.Error -> {
                fragment.setProgressDialogVisible(false)
                fragment.showMessageDialog(value.msg)
            }

            is PreCheckResult.Loading -> fragment.setProgressDialogVisible(true)
        }
    }
}
