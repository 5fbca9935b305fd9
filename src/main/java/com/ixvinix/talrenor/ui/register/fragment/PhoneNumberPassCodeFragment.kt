package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.SmsConsentResultCallback
import app.ui.callbacks.ObserverFunctionAdapter
import app.ui.callbacks.PhoneNumberPassCodeClickListener
import app.ui.callbacks.PhoneNumberPassCodeResultHandler
import callbacks.PermissionRequester
import com.talrenor.R
import com.talrenor.databinding.FragmentPhoneNumberPasscodeBinding
import com.talrenor.databinding.ViewPhoneNumberPasscodeBinding
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.viewmodel.PhoneNumberPassCodeFragmentViewModel
import extensions.FragmentArgs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ### [註冊] 第二步 輸入簡訊或語音驗證碼
 * The number comes from the phone number page; a code read from the SMS the user lets the app see
 * is filled in by itself.
 */
class PhoneNumberPassCodeFragment : Fragment() {

    private var fragmentBinding: FragmentPhoneNumberPasscodeBinding? = null

    /**
     * The pass code views, bound to the same root; valid between onCreateView and onDestroyView.
     */
    lateinit var binding: ViewPhoneNumberPasscodeBinding

    val viewModel: PhoneNumberPassCodeFragmentViewModel by viewModels()

    val countryCode: Lazy<String> = FragmentArgs.stringArgOrEmpty(this, BUNDLE_KEY_COUNTRY_CODE)

    val phoneNumber: Lazy<String> = FragmentArgs.stringArgOrEmpty(this, BUNDLE_KEY_PHONE_NUMBER)

    /**
     * Launches the system screen asking whether the app may read the SMS; its answer carries the
     * message on to PermissionRequester.resultCallback.
     */
    val retrieverListener = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SmsConsentResultCallback(1))

    private var timerJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A message from the verification request that opened this page is shown at once.
        val validateResult = arguments?.getString(BUNDLE_KEY_VALIDATE_RESULT)
        if (!TextUtils.isEmpty(validateResult)) {
            showMessage(validateResult)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        fragmentBinding = FragmentPhoneNumberPasscodeBinding.inflate(inflater, container, false)
        binding = ViewPhoneNumberPasscodeBinding.bind(fragmentBinding!!.root)
        return fragmentBinding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver of a pending SMS request is dropped with the view, so a late message is
        // not delivered to a destroyed screen.
        PermissionRequester.smsReceiver?.let { context?.unregisterReceiver(it) }
        PermissionRequester.smsReceiver = null
        PermissionRequester.resultCallback = null
        fragmentBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvCountryCodePhoneNumber.text = "${countryCode.value} ${phoneNumber.value}"
        binding.tvIvrWarning.text = String.format(
            getString(R.string.iver_warning),
            PhoneNumberUtils.formatNumber(ServerUrls.servicePhones[0], AppPreferences2.getLanguage())
        )

        binding.btnConfirm.setOnClickListener(PhoneNumberPassCodeClickListener(this, 0))
        binding.btnResendPassCode.setOnClickListener(PhoneNumberPassCodeClickListener(this, 1))
        binding.btnChangePhoneNumber.setOnClickListener(PhoneNumberPassCodeClickListener(this, 2))
        binding.tvIvrStart.setOnClickListener(PhoneNumberPassCodeClickListener(this, 3))

        viewModel.checkResult.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhoneNumberPassCodeResultHandler(this, 0), 0))
        viewModel.authResult.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhoneNumberPassCodeResultHandler(this, 1), 1))
        viewModel.msisdnVerifyResult.observe(viewLifecycleOwner, ObserverFunctionAdapter(PhoneNumberPassCodeResultHandler(this, 2), 2))

        PermissionRequester.startSmsRetriever(this, retrieverListener, StartSmsRetrieverCallback(this))
        startTimer()
    }

    /**
     * Resend stays off for 30 seconds after a code was sent.
     */
    fun startTimer() {
        binding.btnResendPassCode.isEnabled = false
        timerJob?.cancel()
        timerJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(RESEND_DELAY_MILLIS)
            binding.btnResendPassCode.isEnabled = true
        }
    }

    fun setLoadingVisible(visible: Boolean) {
        fragmentBinding?.progressDialog?.progressLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showMessage(message: String?) {
        AlertDialog.Builder(requireActivity())
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(message)
            .setPositiveButton(R.string.confirm, null)
            .create()
            .show()
    }

    companion object {
        const val TAG = "PhoneNumberPassCodeFragment"
        const val BUNDLE_KEY_VALIDATE_RESULT = "bundle_key_validate_result"
        const val BUNDLE_KEY_COUNTRY_CODE = "bundle_key_country_code"
        const val BUNDLE_KEY_PHONE_NUMBER = "bundle_key_phone_number"
        const val RESEND_DELAY_MILLIS = 30_000L
    }
}
