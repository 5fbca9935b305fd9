/*
 * Runs the first registration step, where the user enters a phone number for a chosen country. The
 * fragment holds the view binding and selectedCountry as shared state. onViewCreated picks a
 * country from the back-stack saved state, else from the network country ISO with a "TW" fallback.
 * The register button is enabled only when the number length fits that country and the terms box
 * is checked. The click listeners and the two coroutine collectors get the fragment itself and
 * call back into its public methods. Those methods read binding, so they may only run while the
 * view exists.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.talrenor.R
import com.talrenor.databinding.FragmentPhoneNumberRegisterBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.service.SyncPhoneContactListThread
import com.ixvinix.talrenor.ui.register.RegisterConstants
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.component.PhoneTextWatcher
import com.ixvinix.talrenor.ui.register.component.RootChecker
import com.ixvinix.talrenor.ui.register.viewmodel.RegisterFragmentViewModel
import app.country.CountryCache
import app.dialog.DialogHelper
import kotlinx.coroutines.launch
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.PhoneNumberClickListener
import app.ui.callbacks.PhoneNumberPreCheckLifecycleCollector
import app.ui.callbacks.PhoneNumberVerifyLifecycleCollector
import app.ui.callbacks.PhoneRegisterDialogListener

/**
 * ### [註冊] 第一步 電話號碼
 * */
class PhoneNumberRegisterFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment keeps no view after it is
     * destroyed; reading binding outside that window throws.
     */
    private var _binding: FragmentPhoneNumberRegisterBinding? = null
    val binding get() = _binding!!

    /**
     * Its country is assigned in onViewCreated, and both text callbacks of the phone field are
     * forwarded to it.
     */
    private val phoneTextWatcher = PhoneTextWatcher(null, false)
    val vm: RegisterFragmentViewModel by viewModels()

    val rootChecker = RootChecker()

    /**
     * Read by the text and checkbox callbacks and by preCheck; while it is null, the button state
     * is left as it is and preCheck sends nothing.
     */
    var selectedCountry: Country? = null

    /**
     * The dialog cannot be cancelled and has a single confirm button with no listener, so
     * confirming only dismisses it.
     */
    fun showErrorDialog(message: String?) {
        AlertDialog.Builder(context).apply {
            setCancelable(false)
            setTitle(R.string.app_name)
            setMessage(message)
            DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
        }
    }

    // 國碼
    private val onCountryClickListener = PhoneNumberClickListener(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LogUtil.log(TAG, "onCreate ${hashCode()}")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPhoneNumberRegisterBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null
    }

    override fun onStart() {
        super.onStart()

        LogUtil.log(TAG, "onStart")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            etPhoneNumber.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    phoneTextWatcher.onTextChanged(text, start, before, count)
                }

                // Recomputes the button state after every edit; for example, a length the country
                // accepts with the terms box unchecked still leaves the button disabled.
                override fun afterTextChanged(text: Editable?) {

                    phoneTextWatcher.afterTextChanged(text)
                    val phoneNumber = text?.toString() ?: ""
                    // enable 取決於
                    // 1. 電話號碼字數符合國家
                    // 2. 已勾選服務條款
                    selectedCountry?.let {
                        binding.btnRegister.isEnabled = it.countryValidateUtil.isValidLength(phoneNumber)
                                && binding.cbTermsOfService.isChecked
                    }
                }
            })

            // Mirrors the text watcher's check, because either the checkbox or the text may be the
            // last of the two conditions to change.
            cbTermsOfService.setOnCheckedChangeListener { _, isChecked ->
                // enable 取決於
                // 1. 已勾選服務條款
                // 2. 電話號碼字數符合國家
                selectedCountry?.let {
                    btnRegister.isEnabled = isChecked && it.countryValidateUtil.isValidLength(etPhoneNumber.text?.toString() ?: "")
                }
            }

            // 國碼
            tvCountryCode.setOnClickListener(onCountryClickListener)

            // 服務條款網址
            tvTermsOfService.setOnClickListener(onTermsClickListener)

            // 點擊註冊按鈕
            btnRegister.setOnClickListener(onRegisterClickListener)

            // 取得選中的國家
            val launcher = findNavController().currentBackStackEntry?.savedStateHandle
            // A Country stored under KEY_COUNTRY in the current back-stack entry's saved state
            // takes priority over the network-based default.
            selectedCountry = launcher?.get<Country>(RegisterConstants.KEY_COUNTRY)
            selectedCountry?.let {
                phoneTextWatcher.country = it

                // 假如有選國家帶回來，電話號碼只是會被改成該國家的前綴號碼
                updateCountryDisplay(null)
            }
            // 依網路國碼取得國家，取不到則預設台灣
                ?: run {
                    // If neither the network ISO nor "TW" resolves in CountryCache,
                    // selectedCountry stays null and the register button is never enabled by the
                    // listeners.
                    val telephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    val networkCountryIso = telephonyManager.networkCountryIso
                    (CountryCache.getInstance().getCountry(networkCountryIso)
                        ?: CountryCache.getInstance().getCountry("TW"))
                        ?.let { Pair<Country, String?>(it, null) }
                        ?.let { (defaultCountry, rawLocalPhoneNumber) ->
                            selectedCountry = defaultCountry
                            phoneTextWatcher.country = defaultCountry
                            updateCountryDisplay(rawLocalPhoneNumber)
                        }
                }

            // The collectors are tied to the view lifecycle, so they are cancelled with the view
            // before binding becomes null.
            viewLifecycleOwner.lifecycleScope.launch(block = PhoneNumberPreCheckLifecycleCollector(this@PhoneNumberRegisterFragment))

            viewLifecycleOwner.lifecycleScope.launch(block = PhoneNumberVerifyLifecycleCollector(this@PhoneNumberRegisterFragment))

        }
    }

    /**
     * Writes the country name and the phone text, then puts the cursor at the end. setText fires
     * the text watcher, so the button state is recomputed. With null, the field gets the country's
     * prefix; otherwise it gets the given number.
     */
    fun updateCountryDisplay(rawLocalPhoneNumber: String?) {
        selectedCountry?.let {
            it.getDisplayName()
            binding.run {
                tvCountryCode.setText(it.getDisplayName())

                if (rawLocalPhoneNumber == null) {
                    etPhoneNumber.setText(it.countryValidateUtil?.prefixPhoneNumber)
                } else {
                    etPhoneNumber.setText(rawLocalPhoneNumber)
                }

                // 游標移至行尾
                val phoneNumberLength = etPhoneNumber.text?.length ?: 0
                etPhoneNumber.setSelection(
                    phoneNumberLength
                )
            }

        }
    }

    // 發送簡訊前確認
    fun showPreSendSmsDialog(
        context: Context,
        selectedCountry: String?,
        rawLocalPhoneNumber: String?
    ) {
        // The builder uses the hosting activity, while the strings come from the context argument;
        // the negative button only dismisses the dialog.
        AlertDialog.Builder(activity).apply {
            setCancelable(false)
            setTitle(context.resources.getString(R.string.MessagePlusMessage))
            setMessage(context.resources.getString(R.string.preSendSMS))
            setPositiveButton(
                context.resources.getString(
                    R.string.agree
                ),
                PhoneRegisterDialogListener(this@PhoneNumberRegisterFragment, context, selectedCountry, rawLocalPhoneNumber, 1)
            )
            setNegativeButton(
                context.resources.getString(
                    R.string.cancel
                ), null
            )
        }.create().show()

    }

    // 去掉開頭的 0 與國碼後，預先檢查是否可註冊
    fun preCheck(context: Context) {
        // For example, with code "886", the input "0912345678" loses its leading zero and becomes
        // "912345678". The input "886912345678" loses the code and gives the same result. The zero
        // is removed before the code is checked, so "0886…" is reduced as well.
        var phoneNumber = binding.etPhoneNumber.text.toString()

        // Any exception here is caught and ignored, so no request is made and nothing is shown.
        try {
            val country = selectedCountry ?: return

            // Returns without a request when the country has no code.
            val peakCountryCode = country.code ?: return

            if (phoneNumber.startsWith("0")) { phoneNumber = phoneNumber.substring(1) }

            if (phoneNumber.startsWith(peakCountryCode)) { phoneNumber = phoneNumber.substring(peakCountryCode.length) }

            vm.preCheckRegistration(context, peakCountryCode, phoneNumber)
        } catch (exception: Exception) {
        }
    }

    // 驗證成功後進入輸入驗證碼頁面
    fun msisdnVerificationSuccess(countryCode: String?, phoneNumber: String?, validateResult: String?) {
        // Navigates only while the fragment is attached, not being removed and still has a view,
        // since this callback can arrive after the user has left.
        if (isAdded && !isRemoving && !isDetached && view != null) {
            try {
                // The contact sync starts before navigation, and only when the stored preference
                // says the user agreed.
                if (RegisterPreferences.getInstance(activity).isAgreeSyncContact()) {
                    SyncPhoneContactListThread.startWork(activity)
                }
                val bundle = Bundle()
                // The destination has to read these same literal keys to get the values.
                bundle.putString("bundle_key_validate_result", validateResult)
                bundle.putString("bundle_key_country_code", countryCode)
                bundle.putString("bundle_key_phone_number", phoneNumber)
                findNavController().navigate(R.id.action_registerFragment_to_phoneNumberPassCodeFragment, bundle)
            } catch (exception: Exception) {
                exception.message
            }
        }
    }

    fun setProgressDialogVisible(visible: Boolean) {
        // Forwards only when the parent is a RegisterFragment; with any other parent the call does
        // nothing.
        if (parentFragment is RegisterFragment) {
            (parentFragment as RegisterFragment).setProgressDialogVisible(visible)
        }
    }

    // 電話號碼已註冊，詢問要登入或繼續註冊
    fun showLoginOrRegisterAlert(context: Context, countryCode: String?, phoneNumber: String?) {
        // Offers three buttons: login, continue registering, and cancel, which only closes the
        // dialog.
        AlertDialog.Builder(activity).apply {
            setCancelable(false)
            setTitle(context.resources.getString(R.string.MessagePlusMessage))
            setMessage(context.resources.getString(R.string.phone_number_already_registered_alert_message))
            setPositiveButton(
                context.resources.getString(R.string.login),
                DialogClickDispatcher(this@PhoneNumberRegisterFragment, 6)
            )
            setNegativeButton(
                context.resources.getString(R.string.continue_register),
                PhoneRegisterDialogListener(this@PhoneNumberRegisterFragment, context, countryCode, phoneNumber, 0)
            )
            setNeutralButton(context.resources.getString(R.string.cancel), null)
        }.create().show()
    }

    // 服務條款網址
    private val onTermsClickListener = PhoneNumberClickListener(this, 1)

    /**
     * This and the other listener properties are created while the fragment is constructed, so
     * they exist before onViewCreated attaches them.
     */
    private val onRegisterClickListener = PhoneNumberClickListener(this, 2)

    companion object {

        const val TAG = "PhoneNumberRegisterFragment"
    }
}
