/*
 * Reacts to results from the passcode screen's view model, with action choosing the expected
 * result family: 0 for the registration check, 1 for authentication and anything else for
 * resending the code. Every Loading state shows the loading indicator, and every Success or Error
 * hides it first. A successful check either stores the user id and starts authentication, whose
 * success then navigates to chat history restore, or routes to an account registration screen.
 * Navigation and dialogs run only while the fragment is added, is not being removed or detached,
 * and has a view; their exceptions are caught.
 */
package app.ui.callbacks

import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import androidx.navigation.fragment.NavHostFragment
import app.chat2.ChatDispatcher
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberPassCodeFragment
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneNumberPassCodeFragmentViewModel.AuthResult
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneNumberPassCodeFragmentViewModel.CheckResult
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneNumberPassCodeFragmentViewModel.MsisdnVerifyResult

/**
 * PhoneNumberPassCodeFragment 結果處理器
 */
class PhoneNumberPassCodeResultHandler(
    private val fragment: PhoneNumberPassCodeFragment,
    private val action: Int
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        when (action) {
            0 -> {
                // Results that match none of the branches, including null or a type from another
                // family, are ignored.
                when (result) {
                    is CheckResult.Loading -> {
                        fragment.setLoadingVisible(true)
                    }

                    is CheckResult.Success -> {
                        fragment.setLoadingVisible(false)
                        if (fragment.isAdded && !fragment.isRemoving && !fragment.isDetached) {
                            if (fragment.view != null) {
                                try {
                                    // Save countryCode and phone number for later use
                                    AppPreferences2.setCountryCodeAndMsisdn(
                                        result.countryCode,
                                        result.phoneNumber
                                    )
                                    if (!TextUtils.isEmpty(result.account)) {
                                        // 資料合併之綁定帳號
                                        ChatDispatcher.saveBindingAccount(result.account)
                                    }

                                    // Result code "622" leads to one of two account registration
                                    // screens, chosen by whether isEaMember is exactly "Y". Any
                                    // other code, including null, goes to authentication.
                                    if ("622" == result.resultCode) {
                                        if ("Y" == result.isEaMember) {
                                            val bundle = Bundle().apply {
                                                // Optional fields are put in the bundle only when
                                                // non-null, so the destination sees a missing key
                                                // rather than a stored null.
                                                result.email?.let { putString("bundle_key_email", it) }
                                                result.empNumber?.let { putString("bundle_key_emp_number", it) }
                                                result.account?.let { putString("bundle_key_account", it) }
                                            }
                                            NavHostFragment.findNavController(fragment)
                                                .navigate(R.id.enterpriseAccountRegisterFragment, bundle)
                                        } else {
                                            val bundle = Bundle().apply {
                                                result.account?.let { putString("bundle_key_account", it) }
                                            }
                                            NavHostFragment.findNavController(fragment)
                                                .navigate(R.id.mplusAccountRegisterFragment, bundle)
                                        }
                                    } else {
                                        // The user id is stored first, and authentication is then
                                        // started with only the context as its argument.
                                        AppPreferences2.setUserId(result.userId)
                                        fragment.viewModel.authentication(fragment.requireContext())
                                    }
                                } catch (e: Exception) {
                                    LogUtil.dateFormat
                                }
                            }
                        }
                    }

                    is CheckResult.Error -> {
                        fragment.setLoadingVisible(false)
                        // A failed check clears the passcode field and enables confirm so the user
                        // can enter a new code.
                        fragment.binding.etPassCode.setText(null as String?)
                        fragment.binding.btnConfirm.isEnabled = true
                        fragment.showMessage(result.msg)
                    }
                }
            }

            1 -> {
                when (result) {
                    is AuthResult.Loading -> {
                        fragment.setLoadingVisible(true)
                    }

                    is AuthResult.Success -> {
                        fragment.setLoadingVisible(false)
                        if (fragment.isAdded && !fragment.isRemoving && !fragment.isDetached) {
                            if (fragment.view != null) {
                                try {
                                    NavHostFragment.findNavController(fragment)
                                        .navigate(R.id.restoreChatHistoryFragment)
                                } catch (e: Exception) {
                                    LogUtil.dateFormat
                                }
                            }
                        }
                    }

                    is AuthResult.Error -> {
                        fragment.setLoadingVisible(false)
                        val message = result.msg
                        if (fragment.isAdded && !fragment.isRemoving && !fragment.isDetached) {
                            if (fragment.view != null) {
                                try {
                                    // Because the dialog is not cancelable, back presses and
                                    // outside taps do not close it; it is dismissed through the
                                    // confirm button, handled by DialogClickDispatcher action 5.
                                    val builder = AlertDialog.Builder(fragment.activity).apply {
                                        setCancelable(false)
                                        setTitle(R.string.MessagePlusMessage)
                                        setMessage(message)
                                        setPositiveButton(
                                            R.string.confirm,
                                            DialogClickDispatcher(fragment, 5)
                                        )
                                    }
                                    builder.create()
                                    builder.show()
                                } catch (e: Exception) {
                                    LogUtil.dateFormat
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                when (result) {
                    is MsisdnVerifyResult.Loading -> {
                        fragment.setLoadingVisible(true)
                    }

                    is MsisdnVerifyResult.Success -> {
                        // Resend success and error are shown the same way: hide the loading
                        // indicator and show the message.
                        fragment.setLoadingVisible(false)
                        fragment.showMessage(result.msg)
                    }

                    is MsisdnVerifyResult.Error -> {
                        fragment.setLoadingVisible(false)
                        fragment.showMessage(result.msg)
                    }
                }
            }
        }
    }
}
