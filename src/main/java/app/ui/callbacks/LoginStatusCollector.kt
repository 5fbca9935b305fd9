/*
 * Turns each LoginStatus from the login-password view model into UI. Every status first clears
 * loading; then it shows an error dialog, a device picker or an auth error, or on success it may
 * start contact sync and then navigates to chat-history restore.
 */
package app.ui.callbacks

import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.service.SyncPhoneContactListThread
import com.ixvinix.talrenor.ui.register.fragment.LimitedDeviceDialogFragment
import com.ixvinix.talrenor.ui.register.fragment.LoginPasswordFragment
import com.ixvinix.talrenor.ui.register.viewmodel.LoginPasswordFragmentViewModel
import kotlinx.coroutines.flow.FlowCollector

class LoginStatusCollector(
    private val fragment: LoginPasswordFragment
) : FlowCollector<LoginPasswordFragmentViewModel.LoginStatus> {
    override suspend fun emit(value: LoginPasswordFragmentViewModel.LoginStatus) {
        val status = value
        // Loading is cleared before the branch, so failures leave the fragment out of its loading
        // state too.
        fragment.setLoading(false)
        when (status) {
            is LoginPasswordFragmentViewModel.LoginStatus.Error -> {
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.app_name)
                    .setMessage(status.msg)
                    .setPositiveButton(R.string.confirm, null)
                    .create()
                    .show()
            }
            is LoginPasswordFragmentViewModel.LoginStatus.LimitedDevice -> {
                // The picker gets the status's data and a callback that passes the chosen device
                // to SwitchLambda with code 0, the fragment and this same status.
                val deviceDialog = LimitedDeviceDialogFragment(
                    status.data,
                    { device -> SwitchLambda(0, fragment, status).invoke(device) }
                )
                deviceDialog.show(fragment.parentFragmentManager, null)
            }
            LoginPasswordFragmentViewModel.LoginStatus.Success -> {
                // Contact sync starts only if the stored register preference agrees to it.
                // Navigation happens in both cases.
                val syncAgree = RegisterPreferences.getInstance(fragment.activity).isAgreeSyncContact
                if (syncAgree) {
                    SyncPhoneContactListThread.startWork(fragment.activity)
                }
                fragment.findNavController().navigate(R.id.action_loginPasswordFragment_to_restoreChatHistoryFragment)
            }
            is LoginPasswordFragmentViewModel.LoginStatus.AuthError -> {
                // Auth errors go to the fragment instead of a dialog here.
                fragment.authError(status.msg)
            }
        }
    }
}
