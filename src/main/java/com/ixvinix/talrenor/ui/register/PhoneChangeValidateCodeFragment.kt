/*
 * Runs the step where the user enters the SMS code to confirm a phone-number change. onCreate
 * reads the country code and number from the arguments, and can show a result message passed in.
 * onViewCreated fills the header, starts the 30 s resend lockout, wires the three buttons and
 * autofills the code from an incoming SMS. Confirm checks the input and sends a "verify"
 * msisdnModification request. When ApiCallBackListener gets a successful verify, it calls
 * sendChangeRequest, which sends a "change" request reusing the validateTime stamped during
 * verify. Errors from either step open dialogs that can retry with another number, go back or just
 * inform.
 */
package com.ixvinix.talrenor.ui.register

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.talrenor.R
import com.ixvinix.talrenor.api.ApiAsyncTask
import com.ixvinix.talrenor.api.ApiCallback
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.manager.country.CountryManager
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.util.FragmentNavigator
import com.ixvinix.talrenor.util.NetworkUtils
import com.ixvinix.talrenor.helper.SmsMessageHelper
import com.ixvinix.talrenor.ui.register.component.Country
import java.util.Timer
import java.util.TimerTask

/**
 * 驗證碼輸入介面
 */

class PhoneChangeValidateCodeFragment : Fragment() {

    /**
     * Holds the Timer from the latest startResendCountdown call, so the next call and
     * onDestroyView can cancel its pending task.
     */
    private var resendTimer: Timer? = null
    /**
     * Set to the current millis only in verifyValidateCode and sent as the last field of the
     * verify request; sendChangeRequest sends the same value, so a change request carries the
     * timestamp of the verify that preceded it. It stays null until the first verify.
     */
    private var validateTime: Long? = null
    /**
     * Both lateinit fields are assigned in onCreate and read in onViewCreated and the request
     * builders, so they are only valid after onCreate has run.
     */
    private lateinit var country: Country
    private lateinit var phoneNumber: String

    companion object {
        /**
         * Argument keys; the country code and phone number are required by onCreate, while the
         * validate result is an optional message shown once on creation.
         */
        const val BUNDLE_KEY_COUNTRY_CODE =
            "BUNDLE_KEY_COUNTRY_CODE"
        const val BUNDLE_KEY_PHONE_NUMBER =
            "BUNDLE_KEY_PHONE_NUMBER"
        const val BUNDLE_KEY_VALIDATE_RESULT =
            "BUNDLE_KEY_VALIDATE_RESULT"
        const val TAG = "PhoneChangeVailedCodeFragment"
    }

    /**
     * SmsMessageHelper receives every activity result delivered to this fragment, together with
     * its request and result codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        SmsMessageHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLogger.printLog(TAG, "onCreate")

        // A missing country code or phone number throws NullPointerException at once, so this
        // fragment cannot be created without both arguments.
        val countryCode = arguments?.getString(
            BUNDLE_KEY_COUNTRY_CODE
        ) ?: throw NullPointerException("countryCode must not be null")

        phoneNumber = arguments?.getString(
            BUNDLE_KEY_PHONE_NUMBER
        ) ?: throw NullPointerException("phone number must not be null")

        country = CountryManager.getInstance()
            .getCountryByCode(countryCode)

        // TextUtils.isEmpty is true for both null and "", so the dialog appears only when a
        // non-empty message was passed in.
        val validateResult = arguments?.getString(
            BUNDLE_KEY_VALIDATE_RESULT
        )

        if (!TextUtils.isEmpty(validateResult)) {
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(validateResult)
                .setPositiveButton(R.string.confirm, null)
                .create()
                .show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.printLog(TAG, "onCreateView")

        // The layout is inflated with a null parent, so the root's XML layout params are not
        // resolved against the container; the fragment manager adds the returned view itself.
        return inflater.inflate(
            R.layout.fragment_validate_code_input, null
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.printLog(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.printLog(TAG, "onDestroyView")
        // Cancelling is needed because the pending task calls requireView, which throws once the
        // view is gone.
        resendTimer?.cancel()
        // The SMS listener is registered in onViewCreated and removed here together with the view.
        SmsMessageHelper.unregister(this)
    }

    override fun onPause() {
        super.onPause()
        AppLogger.printLog(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        AppLogger.printLog(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        AppLogger.printLog(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        AppLogger.printLog(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        AppLogger.printLog(TAG, "onViewCreated")

        // Set country code and number.
        val countryCodeMsisdn = "${country.code} $phoneNumber"

        // With country.code "44" and phoneNumber "7700900123", the header reads "44 7700900123".
        requireView()
            .findViewById<TextView>(R.id.countryCodeMsisdnTextView).text = countryCodeMsisdn

        // The first code was sent before this screen, so resend starts disabled for the same 30 s
        // as after a manual resend.
        startResendCountdown()

        requireView()
            .findViewById<Button>(R.id.changePhoneNumberButton)
            .setOnClickListener(changePhoneNumberListener)

        requireView()
            .findViewById<Button>(R.id.resendValidateCodeButton)
            .setOnClickListener(resendValidateCodeListener)

        requireView()
            .findViewById<Button>(R.id.confirmButton)
            .setOnClickListener(confirmListener)

        SmsMessageHelper.register(
            this,
            object : SmsMessageHelper.SmsCallback {
                // Filling the field does not submit anything; the user still has to press confirm,
                // which runs the same checks as for a typed code.
                override fun onSuccess(smsMessage: String) {
                    // The code is the last four characters of the SMS.
                    requireView()
                        .findViewById<EditText>(R.id.validateCodeEditText)
                        .setText(smsMessage.substring(smsMessage.length - 4))
                }

                // A failed SMS read is ignored and leaves the field for manual entry.
                override fun onFailure() {}
            }
        )
    }

    /**
     * 更換門號
     */
    private val changePhoneNumberListener = View.OnClickListener {
        // Returns to the PhoneChangeInputFragment entry on the back stack so the user can enter a
        // different number.
        AppLogger.logEvent(TAG, "changePhoneNumberListener")
        FragmentNavigator.popBackStackTo(
            fragmentManager, PhoneChangeInputFragment::class.java.name
        )
    }

    /**
     * 重新發送驗證碼
     */
    private val resendValidateCodeListener = View.OnClickListener { view ->
        view.context.run {
            // Inside run, this is the clicked view's context, which is used both to hide the
            // keyboard and to build the request.
            FragmentNavigator.hideKeyboard(
                this, requireView()
                    .findViewById<EditText>(R.id.validateCodeEditText)
            )

            // The field is cleared so a code from the earlier SMS is not confirmed against the
            // newly sent one.
            requireView()
                .findViewById<EditText>(R.id.validateCodeEditText)
                .setText("")

            // A msisdnVerfication request with the parameter "Y@" plus the number; its result
            // arrives in apiCallBack under the same api name. Unlike confirm, no network check is
            // made first.
            ApiAsyncTask(
                view.context,
                RegisterApiProcessor::class.java,
                view.context.resources.getString(R.string.proccessing),
                apiCallBack,
                true,
                "Y@$phoneNumber"
            ).execute(arrayOf("msisdnVerfication"))

            // The lockout restarts when the request is started, not when it completes, so the
            // button stays disabled for 30 s even if the send fails.
            startResendCountdown()
        }
    }

    /**
     * 更換門號
     */
    private val confirmListener = View.OnClickListener { view ->
        FragmentNavigator.hideKeyboard(
            view.context, requireView()
                .findViewById<EditText>(R.id.validateCodeEditText)
        )

        // verifyValidateCode checks the network and the input and can return without sending any
        // request.
        verifyValidateCode(view.context)
    }

    /**
     * 重新發送驗證碼倒數
     */
    private fun startResendCountdown() {
        AppLogger.logEvent(
            TAG, "countdownResendValidateCode"
        )

        // Resend stays disabled for 30000 ms (30 s) after each send; every call cancels the
        // previous Timer and replaces resendTimer with a new one.
        val resendButton = requireView()
            .findViewById<Button>(R.id.resendValidateCodeButton)
        // The button is disabled before the old Timer is cancelled, so a resend 20 s into a window
        // gets a full new 30 s instead of being re-enabled 10 s later by the old task.
        resendButton.isEnabled = false
        resendTimer?.cancel()
        resendTimer = Timer("resendValidateCodeTimer")


        // TimerTask runs on the Timer's own background thread, so the button change is posted to
        // the UI thread; if the fragment has no activity by then, the task does nothing.
        resendTimer?.schedule(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    // Enable canResend button than 30s.
                    val changePhoneNumberButton = requireView()
                        .findViewById<Button>(R.id.resendValidateCodeButton)
                    changePhoneNumberButton.isEnabled = true
                }
            }
        }, 30000)
    }

    /**
     * API回呼
     */
    private val apiCallBack = ApiCallBackListener(this)

    /**
     * Handles results of both msisdnVerfication and msisdnModification requests. Each result is an
     * ArrayList<String> with the api name at [0] and a type or message at [1]; later indexes
     * depend on the case. It keeps a strong reference to the fragment, and onError and onSuccess
     * check isAdded before touching UI.
     */
    class ApiCallBackListener(
        private val fragment: PhoneChangeValidateCodeFragment
    ) : ApiCallback {

        // Runs on the task's background path; the cast is unchecked and indexes 0 and 1 are read
        // without a size check.
        override fun doInBackground(integer: Int?, `object`: Any?) {

            val bundle = `object` as ArrayList<String>

            val api = bundle[0]

            val type = bundle[1]

            // Only a change result, never a verify result, triggers the self-info query, and only
            // while the fragment still has a context.
            if (api.equals("msisdnModification") &&
                type.startsWith("change") &&
                fragment.context != null
            ) {
                UserInfoApiProcessor.querySelf(fragment.context)
            }
        }

        override fun onError(errorCode: Int, `object`: Any?) {

            // 畫面已不存在時不顯示錯誤訊息
            if (!fragment.isAdded) {
                return
            }

            val bundle = `object` as ArrayList<String>
            val api = bundle[0]

            // Results with any other api name are ignored.
            when (api) {
                "msisdnVerfication" -> {
                    // For verification errors, index 1 holds the message; an empty one is replaced
                    // by the serverError string.
                    bundle[1].run {
                        var alertMsg: String? = this

                        if (TextUtils.isEmpty(this)) {
                            alertMsg = fragment.activity?.getString(
                                R.string.serverError
                            )
                        }

                        AlertDialog.Builder(fragment.activity)
                            .setCancelable(false)
                            .setTitle(R.string.MessagePlusMessage)
                            .setMessage(alertMsg)
                            .setPositiveButton(R.string.confirm, null)
                            .create()
                            .show()
                    }
                }
                "msisdnModification" -> {
                    // For modification errors, index 1 is the request type and index 2 the server
                    // message.
                    val type = bundle[1]

                    // The confirm button retries the change with retryMsisdn, and the cancel
                    // button opens a second dialog that can leave the screen. It reads
                    // fragment.context with !!, which the only caller guarantees through
                    // context?.let.
                    fun showWorningDialog(retryMsisdn : String, errCode : String) {
                        var alertMessage: String? = bundle[2]
                        if (TextUtils.isEmpty(alertMessage)) {
                            alertMessage = fragment.activity?.getString(R.string.serverError)
                        }

                        // Codes "616" and "617" replace the server message with fixed strings; any
                        // other code keeps bundle[2] or serverError.
                        if (errCode=="616") {
                            alertMessage = fragment.context!!.getString(R.string.change_phone_number_worning)
                        } else if (errCode=="617") {
                            alertMessage = fragment.context!!.getString(R.string.change_phone_number_with_enteriprise_worning)
                        }

                        AlertDialog.Builder(fragment.context!!)
                            .setCancelable(false)
                            .setTitle(R.string.MessagePlusMessage)
                            .setMessage(alertMessage)
                            .setPositiveButton(
                                R.string.confirm,
                                ChangeRetryClickListener(fragment.context!!, retryMsisdn, fragment)
                            )
                            .setNegativeButton(
                                R.string.cancel,
                                CancelChangeClickListener( fragment )
                            )
                            .create()
                            .show()
                    }

                    // Only a verify error with exactly five fields gets the retry dialog, with the
                    // retry number at [3] and the code at [4]. A verify error of any other size
                    // falls to the generic dialog in the last branch.
                    if (type == "verify" && bundle.size == 5) {
                        fragment.context?.let {
                            val retryMsisdn = bundle[3]
                            val errCode = bundle[4]

                            showWorningDialog(retryMsisdn, errCode)
                        }
                    } else if (type == "change") {
                        // A failed change shows a fixed message, and confirming it leaves the
                        // screen through backToPreviousPage.
                        AlertDialog.Builder(fragment.activity)
                            .setCancelable(false)
                            .setTitle(R.string.MessagePlusMessage)
                            .setMessage(fragment.getString(R.string.change_phone_number_failed))
                            .setPositiveButton(R.string.confirm, ChangeFailedDismissListener(fragment))
                            .create()
                            .show()
                    } else {
                        var alertMessage: String? = bundle[2]
                        if (TextUtils.isEmpty(alertMessage)) {
                            alertMessage = fragment.activity?.getString(R.string.serverError)
                        }
                        AlertDialog.Builder(fragment.activity)
                            .setCancelable(false)
                            .setTitle(R.string.MessagePlusMessage)
                            .setMessage(alertMessage)
                            .setPositiveButton(R.string.confirm, null)
                            .create()
                            .show()
                    }

                }
            }
        }

        // The list is cast before the isAdded check, so a result of another type fails even when
        // the screen is gone.
        override fun onSuccess(`object`: Any?, responseRawBlob: ByteArray?) {

            val bundle = `object` as ArrayList<String>

            // 畫面已不存在時直接結束
            if (!fragment.isAdded) {
                return
            }

            // fragment.view can be null here, in which case null is passed as the field.
            FragmentNavigator.hideKeyboard(
                fragment.activity,
                fragment.view
                    ?.findViewById<EditText>(R.id.validateCodeEditText)
            )

            val api = bundle[0]

            when (api) {
                "msisdnModification" -> {
                    val type = bundle[1]

                    // A successful verify is chained straight into the change request, using
                    // bundle[2] as the number sent in the change; any other type is treated as a
                    // completed change.
                    if (type.startsWith("verify")) {
                        fragment.context?.let {
                            fragment.sendChangeRequest(it, bundle[2])
                        }
                    } else {
                        AlertDialog.Builder(fragment.activity)
                            .setCancelable(false)
                            .setTitle(R.string.MessagePlusMessage)
                            .setMessage(R.string.phone_number_change_success)
                            .setPositiveButton(R.string.confirm, ChangeSuccessDismissListener(fragment))
                            .create()
                            .show()
                    }
                }
                "msisdnVerfication" -> {
                    // A successful resend shows bundle[2] only when the server returned a
                    // non-empty message.
                    bundle[2].run {
                        if (!TextUtils.isEmpty(this)) {
                            AlertDialog.Builder(fragment.activity)
                                .setCancelable(false)
                                .setTitle(R.string.MessagePlusMessage)
                                .setMessage(this)
                                .setPositiveButton(R.string.confirm, null)
                                .create()
                                .show()
                        }
                    }
                }
            }
        }

        // Success and failure of the change both end by leaving the screen when the user confirms.
        class ChangeSuccessDismissListener(
            private val fragment: PhoneChangeValidateCodeFragment
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                fragment.backToPreviousPage()
            }

        }

        class ChangeFailedDismissListener (
            private val fragment: PhoneChangeValidateCodeFragment
        ) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                fragment.backToPreviousPage()
            }

        }

        // Captures the context and retry number when the dialog is built, then sends a new change
        // request with that number, reusing the same validateTime.
        class ChangeRetryClickListener(
            private val context: Context,
            private val retryMsisdn: String,
            private val fragment: PhoneChangeValidateCodeFragment
        ) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                fragment.sendChangeRequest(
                    context, retryMsisdn)
            }
        }

        // Cancelling does not leave directly: it opens a non-cancelable dialog with only a confirm
        // button, and that confirm leaves the screen.
        class CancelChangeClickListener (
            private val fragment: PhoneChangeValidateCodeFragment
        ) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface?, which: Int) {
                   AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.phone_change_cancel)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, BackToPreviousClickListener(fragment))
                    .create()
                    .show()
            }

            class BackToPreviousClickListener(
                private val fragment: PhoneChangeValidateCodeFragment) : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    fragment.backToPreviousPage()
                }
            }
        }
    }

    /**
     * Public so that ApiCallBackListener and the retry listener can call it. With retryMsisdn "R",
     * country.code "44", phoneNumber "7700900123" and validateTime 123456, the parameter is
     * "change@R@44@7700900123@123456".
     */
    fun sendChangeRequest(context : Context, retryMsisdn : String)  {
        // Without a network, only a dialog is shown and no request starts.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            AlertDialog.Builder(
                context
            )
                .setCancelable(false)
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(R.string.noNetwork)
                .setPositiveButton(R.string.confirm, null)
                .create()
                .show()
            return
        }

        ApiAsyncTask(
            context,
            RegisterApiProcessor::class.java,
            context.resources.getString(R.string.proccessing),
            apiCallBack,
            true,
            StringBuilder().append("change")
                .append("@")
                .append(retryMsisdn)
                .append("@")
                .append(country.code)
                .append("@")
                .append(phoneNumber)
                .append("@")
                .append(validateTime?.toString())
                .toString()
        ).execute(arrayOf("msisdnModification"))
    }

    /**
     * Checks the network and the entered code, then sends the verify request; any failed check
     * shows a dialog and sends nothing.
     */
    private fun verifyValidateCode(context: Context) {

        if (!NetworkUtils.isNetworkAvailable(context)) {
            AlertDialog.Builder(
                context
            )
                .setCancelable(false)
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(R.string.noNetwork)
                .setPositiveButton(R.string.confirm, null)
                .create()
                .show()
            return
        }

        requireView().findViewById<EditText>(
            R.id.validateCodeEditText
        ).text.toString().run {

            // The length is read again from the same EditText, so this rejects "" and anything
            // under four characters, such as "482". Longer input such as "48213" passes this
            // check.
            if (TextUtils.isEmpty(this) || (requireView().findViewById<EditText>(
                    R.id.validateCodeEditText
                ).text.length < 4)
            ) {
                AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle(R.string.MessagePlusMessage)
                    .setMessage(R.string.pleaseInputCorrectPwd)
                    .setPositiveButton(R.string.confirm, null)
                    .create()
                    .show()
                return
            }

            // forEach and run are inline, so this return leaves verifyValidateCode and no request
            // is sent. "48a1" is rejected here. Character.isDigit accepts any Unicode digit, not
            // only 0 to 9.
            toCharArray().forEach { c ->
                if (!Character.isDigit(c)) {
                    AlertDialog.Builder(context)
                        .setCancelable(false)
                        .setTitle(R.string.MessagePlusMessage)
                        .setMessage(R.string.pleaseInputCorrectPwd)
                        .setPositiveButton(R.string.confirm, null)
                        .create()
                        .show()
                    return
                }
            }
        }

        // With code "44", number "7700900123", input "4821" and time 123456, the parameter is
        // "verify@44@7700900123@4821@123456".
        ApiAsyncTask(
            context,
            RegisterApiProcessor::class.java,
            context.resources.getString(R.string.proccessing),
            apiCallBack,
            true,
            StringBuilder().append("verify")
                .append("@")
                .append(country.code)
                .append("@")
                .append(phoneNumber)
                .append("@")
                .append(requireView().findViewById<EditText>(
                    R.id.validateCodeEditText
                ).text.toString())
                .append("@")
                .append(
                    run {
                        // validateTime is stamped while the parameter is built, so it matches
                        // exactly what the verify request sent and what sendChangeRequest later
                        // repeats.
                        validateTime = System.currentTimeMillis()
                        validateTime?.toString()
                    }
                )
                .toString()
        ).execute(arrayOf("msisdnModification"))
    }

    /**
     * Pops back to the PhoneChangeFragment entry and then pops once more. Nothing happens when
     * fragmentManager is null, because the fragment is no longer associated with one.
     */
    fun backToPreviousPage() {
        fragmentManager?.let {
            FragmentNavigator.popBackStackTo(
                it, PhoneChangeFragment::class.java.name
            )
            FragmentNavigator.popBackStack(
                it
            )
        }
    }
}
