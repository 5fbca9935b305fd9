/*
 * Reacts to the view model's results for the pass code screen. Kind 0 handles email check results
 * and any other kind handles authentication results, and every Loading, Success or Error case
 * switches the fragment's progress indicator on or off. A successful email check may start contact
 * sync, stores the bound account and user id, and then asks the view model to authenticate. A
 * successful authentication navigates to the nickname setup screen, and a failed one shows a
 * dialog that cannot be cancelled.
 */
package app.ui.callbacks

import android.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import app.chat2.ChatDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.service.SyncPhoneContactListThread
import com.ixvinix.talrenor.ui.register.fragment.EmailPassCodeFragment
import com.ixvinix.talrenor.ui.register.viewmodel.EmailPassCodeFragmentViewModel

internal class EmailPassCodeResultObserver(
    private val fragment: EmailPassCodeFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // The cast is unchecked. A null value or a value of any other type throws here
                // instead of being ignored.
                when (val result = value as EmailPassCodeFragmentViewModel.EmailCheckResult) {
                    is EmailPassCodeFragmentViewModel.EmailCheckResult.Success -> {
                        fragment.showProgress(false)
                        val email = result.email
                        val userId = result.userId
                        val prefs = RegisterPreferences.getInstance(fragment.activity)
                        // Contact sync starts only when the stored registration preference records
                        // agreement.
                        if (prefs.isAgreeSyncContact()) {
                            SyncPhoneContactListThread.startWork(fragment.activity)
                        }
                        // The account and user id are saved before authentication is requested, so
                        // they are already stored when authentication runs.
                        ChatDispatcher.saveBindingAccount(email)
                        AppPreferences2.setUserId(userId)
                        fragment.viewModel.authentication(fragment.requireContext())
                    }
                    is EmailPassCodeFragmentViewModel.EmailCheckResult.Error -> {
                        fragment.showProgress(false)
                        fragment.showMessageDialog(result.msg)
                    }
                    is EmailPassCodeFragmentViewModel.EmailCheckResult.Loading -> {
                        fragment.showProgress(true)
                    }
                }
            }
            else -> {
                when (val result = value as EmailPassCodeFragmentViewModel.AuthResult) {
                    is EmailPassCodeFragmentViewModel.AuthResult.Success -> {
                        fragment.showProgress(false)
                        // Navigation runs only while the fragment is attached, not being removed
                        // and still has a view. A result that arrives after the screen is gone is
                        // dropped without navigating.
                        if (fragment.isAdded && !fragment.isRemoving && !fragment.isDetached && fragment.view != null) {
                            try {
                                NavHostFragment.findNavController(fragment).navigate(
                                    R.id.action_emailPassCodeFragment_to_nickNameRegisterSettingFragment
                                )
                            } catch (e: Exception) {
                                // The catch only reads the message, so a failed navigation leaves
                                // the user on this screen with no feedback.
                                e.message
                            }
                        }
                    }
                    is EmailPassCodeFragmentViewModel.AuthResult.Error -> {
                        fragment.showProgress(false)
                        val msg = result.msg
                        // The same attachment check applies here, because the dialog needs the
                        // fragment's activity.
                        if (fragment.isAdded && !fragment.isRemoving && !fragment.isDetached && fragment.view != null) {
                            try {
                                val builder = AlertDialog.Builder(fragment.activity)
                                // Because the dialog cannot be cancelled, it can only be closed
                                // through the confirm button, which is handled by
                                // EmailPassCodeDialogListener with kind 1.
                                builder.setCancelable(false)
                                builder.setTitle(R.string.MessagePlusMessage)
                                builder.setMessage(msg)
                                builder.setPositiveButton(
                                    R.string.confirm,
                                    EmailPassCodeDialogListener(fragment, 1)
                                )
                                builder.create()
                                builder.show()
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    }
                    is EmailPassCodeFragmentViewModel.AuthResult.Loading -> {
                        fragment.showProgress(true)
                    }
                }
            }
        }
    }
}
