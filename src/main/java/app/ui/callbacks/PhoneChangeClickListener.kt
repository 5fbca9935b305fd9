/*
 * Dispatches clicks on the phone change code screen by a kind value fixed at construction.
 * Resending clears the entered code and asks the fragment's view model for a new verification. It
 * then replaces the SMS receiver and result callback shared on PermissionRequester, starts the SMS
 * retriever again and restarts the countdown. Submitting requires login readiness and a code of at
 * least four digits. It then builds an @-separated request string and starts an ApiCoroutineTask
 * under the "msisdnModification" action, reporting results to the fragment's apiCallBack; input
 * errors go through the fragment's showDialog.
 */
package app.ui.callbacks

import callbacks.PermissionRequester
import app.util.AppUtils
import app.util.CommonUtils2 as ChatInputHelper
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeInputFragment
import com.ixvinix.talrenor.ui.register.fragment.PhoneChangeValidateCodeFragment
import com.ixvinix.talrenor.ui.register.fragment.SmsRetrieverListener


// Click handler for the phone change code screen: kind 0 goes back to the number input,
// kind 1 resends the code, kind 2 checks the entered code and submits it, anything else
// opens the first configured link.
class PhoneChangeClickListener(@JvmField val fragment: PhoneChangeValidateCodeFragment, @JvmField val kind: Int) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View) {
        // Starts false and is set only by the digit scan below. The request is sent only when that
        // scan reaches the end of the code.
        var isAllDigits = false
        when (this.kind) {
            0 -> {
                // The back stack entry is looked up by PhoneChangeInputFragment's class name.
                ChatInputHelper.popBackStackByName(this.fragment.parentFragmentManager, PhoneChangeInputFragment::class.java.name)
            }
            1 -> {
                ChatInputHelper.hideKeyboardForView(view.context, this.fragment.passcodeBinding!!.etPassCode)
                // Clearing the field keeps a code typed for the old request from being submitted
                // with the new one.
                this.fragment.passcodeBinding!!.etPassCode.setText("")
                this.fragment.viewModel.msisdnVerification(view.context, this.fragment.country.code, this.fragment.phoneNumber, true)
                // The old receiver is unregistered only while the fragment still has a context.
                // Either way the shared fields are nulled next, so startSmsRetriever begins
                // without the previous receiver or callback.
                if (PermissionRequester.smsReceiver != null) {
                    val fragmentContext: android.content.Context? = this.fragment.context
                    if (fragmentContext != null) {
                        fragmentContext.unregisterReceiver(PermissionRequester.smsReceiver!!)
                    }
                }
                PermissionRequester.smsReceiver = null
                PermissionRequester.resultCallback = null
                PermissionRequester.startSmsRetriever(this.fragment, this.fragment.resultLauncher, SmsRetrieverListener(this.fragment))
                this.fragment.countdownResendValidateCode()
            }
            2 -> {
                ChatInputHelper.hideKeyboardForView(view.context, this.fragment.passcodeBinding!!.etPassCode)
                val viewContext: android.content.Context = view.context
                // Readiness is checked before the field is read, so an unready click only shows
                // the noNetwork message.
                if (!AppUtils.isLoginReady()) {
                    this.fragment.showDialog(viewContext.getString(R.string.noNetwork))
                } else {
                    var passcode: String
                    passcode = this.fragment.passcodeBinding!!.etPassCode.text.toString()
                    val codeLength: Int = this.fragment.passcodeBinding!!.etPassCode.text.length
                    // Needs a non-empty code of at least four characters: "123" is rejected here,
                    // while "1234" goes on to the digit scan.
                    if (!android.text.TextUtils.isEmpty(passcode) && codeLength >= 4) {
                        var passcodeChars: CharArray = passcode.toCharArray()
                        val charCount = passcodeChars.size
                        var i = 0
                        // Stops at the first non-digit, and reaching the end sets isAllDigits.
                        // Character.isDigit accepts any Unicode digit, not only ASCII 0 to 9.
                        while (true) {
                            if (i >= charCount) {
                                isAllDigits = true
                                break
                            } else {
                                if (!Character.isDigit(passcodeChars[i])) {
                                    isAllDigits = false
                                    break
                                }
                                i++
                            }
                        }
                        if (!isAllDigits) {
                            this.fragment.showDialog(viewContext.getString(R.string.pleaseInputCorrectPwd))
                        } else {
                            // For country code 44, number 7000 and code 1234, the string becomes
                            // verify@44@7000@1234@ followed by the millisecond timestamp.
                            StringBuilder("verify@").apply {
                                append(this@PhoneChangeClickListener.fragment.country.code)
                                append("@")
                                append(this@PhoneChangeClickListener.fragment.phoneNumber)
                                append("@")
                                append(this@PhoneChangeClickListener.fragment.passcodeBinding!!.etPassCode.text.toString())
                                // The timestamp is stored on the fragment as pendingId before it
                                // is appended, so the fragment holds the same value that goes into
                                // the request.
                                this@PhoneChangeClickListener.fragment.pendingId = System.currentTimeMillis()
                                append("@")
                                append(this@PhoneChangeClickListener.fragment.pendingId)
                                // Here toString() is the StringBuilder's, because the builder is
                                // the receiver of apply.
                                com.ixvinix.talrenor.api.ApiCoroutineTask(com.ixvinix.talrenor.api.RegisterApiProcessor::class.java, viewContext.getResources().getString(R.string.proccessing), this@PhoneChangeClickListener.fragment.apiCallBack, true, toString()).execute(this@PhoneChangeClickListener.fragment, "msisdnModification")
                                // Leaves onClick right after the task is started.
                                return
                            }
                        }
                    } else {
                        // An empty code, or one shorter than four characters, gets the same
                        // message as a code containing a non-digit.
                        this.fragment.showDialog(viewContext.getString(R.string.pleaseInputCorrectPwd))
                    }
                }
            }
            else -> {
                val activity: androidx.fragment.app.FragmentActivity? = this.fragment.activity
                if (activity != null) {
                    // The application page of ServerUrls is opened. If the fragment has no
                    // activity, the click does nothing.
                    ChatInputHelper.openUri(activity, android.net.Uri.parse(ServerUrls.buildUrl(ServerUrls.applicationUrls, "")))
                }
            }
        }
    }
}
