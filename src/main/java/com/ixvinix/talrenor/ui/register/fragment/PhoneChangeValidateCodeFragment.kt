/*
 * Runs the second step of a phone-number change: it shows the new number, takes the passcode the
 * user types or that SMS retrieval fills in, and starts the change once the server accepts the
 * code. The SMS helper is started in onViewCreated, torn down in onStop and restarted in onStart,
 * using shared state held on PermissionRequester. Server replies for the "msisdnModification" tag
 * come back through apiCallBack. A successful "verify" reply leads to changePhone. Any other
 * successful reply shows a confirmation dialog, then sets a fragment result and pops the back
 * stack.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.talrenor.R
import com.talrenor.databinding.FragmentPhoneNumberChangePasscodeBinding
import com.talrenor.databinding.ViewPhoneNumberPasscodeBinding
import com.ixvinix.talrenor.api.ApiCoroutineTask
import com.ixvinix.talrenor.api.RegisterApiProcessor
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.logFunctionName
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneChangeValidateCodeFragmentViewModel
import app.country.CountryCache
import app.chatroom.history.ApiCallback
import app.support.ResultCallback
import ui.ViewUtils
import app.dialog.DialogHelper
import android.content.DialogInterface
import callbacks.PermissionRequester
import app.ui.callbacks.SmsConsentResultCallback
import app.ui.callbacks.ObserverFunctionAdapter
import app.ui.callbacks.PhoneChangeClickListener
import app.ui.callbacks.PhoneChangeDialogCallback
import app.util.AppUtils
import app.util.CommonUtils2
import java.util.Timer
import java.util.TimerTask

class PhoneChangeValidateCodeFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView, so the non-null accesses below hold only
     * while the view exists.
     */
    var binding: FragmentPhoneNumberChangePasscodeBinding? = null
    /**
     * Bound to the same root view as binding, so both point at one inflated hierarchy.
     */
    var passcodeBinding: ViewPhoneNumberPasscodeBinding? = null

    /**
     * Both lateinit fields are filled in onCreate from the arguments; reading them before then
     * throws.
     */
    lateinit var phoneNumber: String
    lateinit var country: Country

    /**
     * Whatever this holds when changePhone runs becomes the last @-separated field of the change
     * request; a null is written by the string template as the text null.
     */
    var pendingId: Long? = null

    val viewModel: PhoneChangeValidateCodeFragmentViewModel by viewModels()

    /**
     * Launches the system screen asking whether the app may read the SMS; its answer carries the
     * message on to PermissionRequester.resultCallback.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SmsConsentResultCallback(0))

    /**
     * Each listener is built once with its own index and attached to one control in onViewCreated.
     */
    private val changePhoneClickListener = PhoneChangeClickListener(this, 0)

    private val resendClickListener = PhoneChangeClickListener(this, 1)

    private val confirmClickListener = PhoneChangeClickListener(this, 2)

    private val ivrClickListener = PhoneChangeClickListener(this, 3)

    /**
     * At most one countdown is kept; it is cancelled before a new one is scheduled and when the
     * view is destroyed.
     */
    private var resendTimer: Timer? = null

    /**
     * Set in onStop so that onStart restarts SMS retrieval only after a stop; the first onStart
     * after onViewCreated sees false and does not start it a second time.
     */
    private var smsRetrieverStopped = false

    /**
     * Each reply list holds the tag at index 0; replies with any tag other than
     * "msisdnModification" are ignored.
     */
    val apiCallBack: ApiCallback = object : ApiCallback {
        override fun doInBackground(requestCode: Int, successData: ArrayList<String>) {
            val iTag = successData[0]
            val responseCode = successData[1]

            when (iTag) {
                "msisdnModification" -> {
                    // Only a response code containing "change" triggers the profile re-query; a
                    // "verify" reply does nothing here. When no context is attached, the call is
                    // skipped.
                    if (responseCode.contains("change")) {
                        context?.let {
                            // 變更門號後重新查詢使用者資料
                            UserInfoApiProcessor.querySelf(it)
                        }
                    }
                }
            }
        }

        override fun onSuccess(successData: ArrayList<String>) {
            // Replies that arrive after the fragment is detached are dropped before any view or
            // dialog work.
            if (!isAdded) {
                return
            }
            logFunctionName()

            val activity: FragmentActivity? = activity

            val view: EditText = passcodeBinding!!.etPassCode
            CommonUtils2.hideKeyboardForView(activity, view)

            val iTag = successData[0]

            when (iTag) {
                "msisdnModification" -> {
                    val responseCode = successData[1]
                    // For example, a "verify" reply carries the pending token at index 2 and goes
                    // on to the change request. Any other code is treated as a finished change,
                    // and pressing confirm leaves the page.
                    if (responseCode.contains("verify")) {
                        context?.let {
                            val token = successData[2]
                            changePhone(it, token)
                        }
                    } else {
                        activity?.let {
                            val dialog = AlertDialog.Builder(it)
                            dialog.setCancelable(false)
                            dialog.setTitle(R.string.MessagePlusMessage)
                            dialog.setMessage(R.string.phone_number_change_success)
                            DialogHelper.setPositiveButton(dialog, R.string.confirm, DialogInterface.OnClickListener { _, _ ->
                                backToPreviousPage()
                            })
                            dialog.create().show()
                        }
                    }
                }
            }
        }

        override fun onError(requestCode: Int, errorData: ArrayList<String>) {
            if (!isAdded) {
                return
            }
            logFunctionName()

            val iTag = errorData[0]

            when (iTag) {
                "msisdnModification" -> {
                    // Index 1 is the action, index 2 is the server message, and index 3 is the
                    // error code when the list has five entries.
                    val action = errorData[1]
                    var errorMessage: String? = errorData[2]

                    // An empty server message falls back to the generic server-error text, or to
                    // null when no activity is attached.
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = activity?.getString(R.string.serverError)
                    }

                    // 一般格式
                    if (action == "verify" && errorData.size == 5) {
                        // Only verify errors with exactly five entries get error-code mapping; a
                        // verify error of any other size falls through to the last branch.
                        context?.let { ctx ->
                            val errorCode = errorData[3]

                            activity?.runOnUiThread {
                                if (errorCode == "1001") {
                                    errorMessage = ctx.getString(R.string.error1001)
                                } else if (errorCode == "2011") {
                                    errorMessage = ctx.getString(R.string.error2011)
                                } else if (errorCode == "5000") {
                                    errorMessage = ctx.getString(R.string.verify_code_max_limited)
                                } else {
                                    // Unknown codes keep the server text and append the code, so
                                    // "Failed" with code 3002 becomes "Failed(3002)".
                                    errorMessage = errorMessage + "(" + errorCode + ")"
                                }

                                val builder = AlertDialog.Builder(ctx)
                                builder.setCancelable(false)
                                builder.setTitle(R.string.MessagePlusMessage)
                                builder.setMessage(errorMessage)
                                DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                            }
                        }

                    } else if (action == "change") {
                        // 變更失敗
                        if (TextUtils.isEmpty(errorMessage)) {
                            // Reached only when the earlier fallback left the message empty or
                            // null, for example when no activity was attached.
                            errorMessage = getString(R.string.change_phone_number_failed)
                        }
                        activity?.let { fragmentActivity ->
                            fragmentActivity.runOnUiThread {
                                val builder = AlertDialog.Builder(fragmentActivity)
                                builder.setCancelable(false)
                                builder.setTitle(R.string.MessagePlusMessage)
                                builder.setMessage(errorMessage)
                                DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                            }
                        }
                    } else {
                        // Unlike the two branches above, this dialog is shown on the calling
                        // thread, without runOnUiThread.
                        activity?.let {
                            val builder = AlertDialog.Builder(it)
                            builder.setCancelable(false)
                            builder.setTitle(R.string.MessagePlusMessage)
                            builder.setMessage(errorMessage)
                            DialogHelper.showWithPositiveButton(builder, R.string.confirm, null)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment must be created with both the country code and the phone number; either one
        // missing throws here.
        val countryCode = arguments?.getString(BUNDLE_KEY_COUNTRY_CODE) ?: throw NullPointerException("countryCode must not be null")
        phoneNumber = arguments?.getString(BUNDLE_KEY_PHONE_NUMBER) ?: throw NullPointerException("phone number must not be null")
        country = CountryCache.getInstance().getCountryByCode(countryCode)
        val errorMsg = arguments?.getString(BUNDLE_KEY_VALIDATE_RESULT)
        // A non-empty validation message passed in by the previous step is shown once, when the
        // fragment is created.
        if (!TextUtils.isEmpty(errorMsg)) {
            activity?.let {
                AlertDialog.Builder(it).apply {
                    setCancelable(false)
                    setTitle(R.string.MessagePlusMessage)
                    setMessage(errorMsg)
                    DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPhoneNumberChangePasscodeBinding.inflate(inflater, container, false)
        // The passcode controls are looked up from the same root, so they are not a separately
        // inflated view.
        passcodeBinding = ViewPhoneNumberPasscodeBinding.bind(binding!!.root)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        passcodeBinding = null
        binding = null
        // Cancelling here stops a countdown that started before the view was destroyed from
        // firing.
        resendTimer?.cancel()
        resendTimer = null
        // Reset so that a recreated view starts retrieval from onViewCreated without onStart
        // starting it again.
        smsRetrieverStopped = false
    }

    override fun onStart() {
        super.onStart()
        if (smsRetrieverStopped) {
            smsRetrieverStopped = false
            PermissionRequester.startSmsRetriever(this, resultLauncher, SmsRetrieverListener(this))
        }
    }

    override fun onStop() {
        super.onStop()
        smsRetrieverStopped = true
        // 解綁定 SMS BroadcastReceiver
        context?.let {
            // The receiver is stored statically on PermissionRequester and is unregistered only if
            // one was registered.
            if (PermissionRequester.smsReceiver != null) {
                it.unregisterReceiver(PermissionRequester.smsReceiver)
            }
        }
        // Clearing both static fields keeps an SMS that arrives after the stop from reaching this
        // fragment.
        PermissionRequester.smsReceiver = null
        PermissionRequester.resultCallback = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shows the country code and the number separated by one space.
        passcodeBinding!!.tvCountryCodePhoneNumber.text = "${country.code} $phoneNumber"

        val ivrWarningText = activity?.getString(R.string.iver_warning).toString()
        val ivrNumberDisplay = ServerUrls.getBaseUrl()
        // The warning text is formatted with the first service phone number, laid out for the
        // app's language setting.
        val ivrWarningMsg = String.format(ivrWarningText, PhoneNumberUtils.formatNumber(ServerUrls.servicePhones[0], AppPreferences2.getLanguage()))
        passcodeBinding!!.tvIvrWarning.text = ivrWarningMsg

        passcodeBinding!!.etPassCode.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The check reduces to a length of at least four: "123" keeps confirm disabled and
                // "1234" enables it.
                if(s == null || s.length == 0 || s.length < 4)
                    passcodeBinding!!.btnConfirm.isEnabled = false
                else
                    passcodeBinding!!.btnConfirm.isEnabled = true
            }
        })
        // The launcher is passed along so the helper can start the SMS consent screen; the
        // message it brings back fills in the code.
        PermissionRequester.startSmsRetriever(this, resultLauncher, SmsRetrieverListener(this))

        // The resend button stays off for 30 seconds after the page opens. Each call cancels the
        // previous timer before making a new one.
        countdownResendValidateCode()

        passcodeBinding!!.btnChangePhoneNumber.setOnClickListener(changePhoneClickListener)
        passcodeBinding!!.btnResendPassCode.setOnClickListener(resendClickListener)
        passcodeBinding!!.tvIvrStart.setOnClickListener(ivrClickListener)
        passcodeBinding!!.btnConfirm.setOnClickListener(confirmClickListener)
        // Disabled at the start because the watcher runs only when the text changes.
        passcodeBinding!!.btnConfirm.isEnabled = false
        viewModel.msisdnVerifyResult.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhoneChangeDialogCallback(this, 0), 0))
        ViewUtils.applyInsets(binding!!.root, 3, false)
    }

    /**
     * Disables resend, then schedules a Timer thread that re-enables it on the UI thread after
     * 30,000 ms. If the activity or the view is gone by then, nothing changes.
     */
    fun countdownResendValidateCode() {
        logFunctionName()
        passcodeBinding!!.btnResendPassCode.isEnabled = false

        resendTimer?.cancel()
        Timer("resendValidateCodeTimer").also { resendTimer = it }.schedule(object : TimerTask() {
            override fun run() {
                // 刷新一下
                activity?.runOnUiThread {
                    passcodeBinding?.btnResendPassCode?.isEnabled = true
                }
            }
        }, 30 * 1000)
    }

    /**
     * Any exception while toggling, such as a null binding after the view is destroyed, is logged
     * and otherwise ignored.
     */
    fun showProgress(show: Boolean) {
        try {
            binding!!.progressDialog.progressLayout.visibility =
                if (show) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            logFunctionName(e.message)
        }
    }

    /**
     * Publishes true under the finish key before popping, so the listener receives the result as
     * the page closes.
     */
    fun backToPreviousPage() {
        setFragmentResult(
            RESULT_CHANGE_VALIDATE_FINISH, bundleOf(
                RESULT_CHANGE_VALIDATE_FINISH to true
            )
        )
        CommonUtils2.popBackStack(parentFragmentManager)
    }

    /**
     * Unlike the other dialogs in this fragment, this one uses the app name as its title.
     */
    fun showDialog(msg: String) {
        activity?.let {
            val dialog = AlertDialog.Builder(it)
            dialog.setCancelable(false)
            dialog.setTitle(R.string.app_name)
            dialog.setMessage(msg)
            DialogHelper.showWithPositiveButton(dialog, R.string.confirm, null)
        }
    }

    /**
     * Sends the change request only when login is ready; otherwise it shows the no-network
     * message. The payload joins action, token, country code, number and pendingId with "@". For
     * example, token "t1", code 81, number 9012 and pendingId 5 give "change@t1@81@9012@5". The
     * "msisdnModification" tag passed to execute is the one the callbacks match on.
     */
    internal fun changePhone(
        context: Context,
        pendingToken : String
    ) {
        if (AppUtils.isLoginReady()) {

            val processMsg = context.resources.getString(R.string.proccessing)
            val action = "change"
            val pendingCredentials = "$pendingToken@${country.code}@$phoneNumber@$pendingId"
            ApiCoroutineTask(
                RegisterApiProcessor::class.java,
                processMsg,
                apiCallBack,
                true,
                action + "@" + pendingCredentials
            ).execute(this, "msisdnModification")
        } else {
            val msg = context.getString(R.string.noNetwork)
            showDialog(msg)
        }
    }

    /**
     * Keys for the fragment's arguments and for the result it sets when it finishes.
     */
    companion object {
        const val TAG = "PhoneChangeValidateCodeFragment"
        const val BUNDLE_KEY_COUNTRY_CODE = "BUNDLE_KEY_COUNTRY_CODE"
        const val BUNDLE_KEY_PHONE_NUMBER = "BUNDLE_KEY_PHONE_NUMBER"
        const val BUNDLE_KEY_VALIDATE_RESULT = "BUNDLE_KEY_VALIDATE_RESULT"
        const val RESULT_CHANGE_VALIDATE_FINISH = "RESULT_CHANGE_VALIDATE_SUCCESS"
    }
}
