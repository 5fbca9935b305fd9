/*
 * Handles four buttons of the SMS passcode screen, chosen by action. Action 0 validates the typed
 * passcode and asks the view model to check registration. Action 1 resends the code and restarts
 * SMS retrieval and the timer, action 2 navigates to phone number entry, and any other value dials
 * the first service phone number. The state it reads and changes lives in the fragment, its
 * binding, its view model and PermissionRequester's shared SMS fields.
 */
package app.ui.callbacks

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import callbacks.PermissionRequester
import app.util.AppUtils
import app.util.CommonUtils2
import com.talrenor.R

import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.register.fragment.PhoneNumberPassCodeFragment
import com.ixvinix.talrenor.ui.register.fragment.StartSmsRetrieverCallback

/**
 * PhoneNumberPassCodeFragment 點擊監聽器
 */
class PhoneNumberPassCodeClickListener(
    private val fragment: PhoneNumberPassCodeFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> { // 確認按鈕
                // A false result from this check is reported as having no network, and the
                // passcode is not read.
                val isNetworkAvailable = AppUtils.waitUntilAppVisible(fragment.requireContext())
                if (!isNetworkAvailable) {
                    val message = view.context.getString(R.string.noNetwork)
                    fragment.showMessage(message)
                } else {
                    val activity = fragment.activity
                    val etPassCode = fragment.binding.etPassCode
                    CommonUtils2.hideKeyboardForView(activity, etPassCode)

                    // passcode
                    val passCode = fragment.binding.etPassCode.text.toString()
                    val passCodeLength = fragment.binding.etPassCode.text.length
                    // A passcode is accepted only if it has at least 4 characters and all of them
                    // are digits. For example, "12a4" passes this length check but fails the digit
                    // loop below, while "123" fails here.
                    if (TextUtils.isEmpty(passCode) || passCodeLength < 4) {
                        val message = view.context.getString(R.string.pleaseInputCorrectPwd)
                        fragment.showMessage(message)
                    } else {
                        var isAllNumber = true
                        for (c in passCode) {
                            if (!Character.isDigit(c)) {
                                isAllNumber = false
                                break
                            }
                        }
                        if (isAllNumber) {
                            // The registration check is launched in the fragment's lifecycle scope
                            // and runs once the fragment is at least started; this listener does
                            // not read its outcome.
                            fragment.lifecycleScope.launchWhenStarted {
                                fragment.viewModel.checkRegistration(
                                    view.context,
                                    fragment.countryCode.value,
                                    fragment.phoneNumber.value,
                                    passCode
                                )
                            }
                        } else {
                            val message = view.context.getString(R.string.pleaseInputCorrectPwd)
                            fragment.showMessage(message)
                        }
                    }
                }
            }

            1 -> { // 再發送一次

                val activity = fragment.activity
                val etPassCode = fragment.binding.etPassCode
                CommonUtils2.hideKeyboardForView(activity, etPassCode)
                // Clears any typed passcode so an old code is not confirmed after the resend.
                fragment.binding.etPassCode.setText("")
                fragment.viewModel.msisdnVerification(
                    view.context,
                    fragment.countryCode.value.toString(),
                    fragment.phoneNumber.value.toString(),
                    true
                )

                // Any earlier SMS receiver is unregistered, and the shared receiver and retriever
                // client are cleared before a new retrieval starts, so only one receiver stays
                // registered.
                PermissionRequester.smsReceiver?.let {
                    fragment.context?.unregisterReceiver(it)
                }
                PermissionRequester.smsReceiver = null
                PermissionRequester.retrieverClient = null
                PermissionRequester.startSmsRetriever(
                    fragment,
                    fragment.retrieverListener,
                    StartSmsRetrieverCallback(fragment)
                )

                fragment.startTimer()
            }

            2 -> { // 變更手機號碼
                NavHostFragment.findNavController(fragment).navigate(
                    R.id.action_phoneNumberPassCodeFragment_to_registerFragment
                )
            }

            else -> { // 聯絡我們

                val activity = fragment.activity
                if (activity != null) {
                    val url = ServerUrls.getBaseUrl()
                    val customerServicePhone = ServerUrls.servicePhones
                    // Only the first entry of the service phone list is dialed; an empty list
                    // would throw here.
                    CommonUtils2.dialPhone(activity, customerServicePhone[0])
                }
            }
        }
    }
}
