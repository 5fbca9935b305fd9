/*
 * Shows a password-reset form where the user picks one account kind (phone, MPlus ID or email),
 * fills it in and asks the view model to start a reset. onCreate reads the fragment arguments and
 * stored preferences into the phone, ID and email fields. onViewCreated copies those fields into
 * the inputs, wires the listeners and resolves a country. After that, each text change writes back
 * to the fields and re-runs isInputValid to enable the confirm button. accountTypeLiveData decides
 * which input is visible and which request onConfirmClick builds, and a false mutable argument
 * makes the form read-only so that confirm just finishes the activity.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.chat2.ChatDispatcher
import com.talrenor.R
import com.talrenor.databinding.FragmentForgetPasswordBinding
import com.ixvinix.talrenor.global.ui.activity.ForgetPasswordActivity
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil
import com.ixvinix.talrenor.ui.register.RegisterConstants
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.component.CustomReplacementSpan
import com.ixvinix.talrenor.ui.register.component.PhoneTextWatcher
import com.ixvinix.talrenor.ui.register.viewmodel.ForgetPasswordFragmentViewModel
import app.ui.dialog3.addPositiveButton
import extensions.serializableArg
import extensions.stringArg
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import app.util.CommonUtils2
import app.ui.callbacks.ForgetPasswordLifecycleCoroutine
import com.ixvinix.talrenor.ui.register.component.AccountUtils

class ForgetPasswordFragment : Fragment() {

    /**
     * Argument keys read by the delegates and lazy flags below; callers put values under these
     * keys when creating the fragment.
     */
    companion object {
        const val BUNDLE_KEY_ACCOUNT_TYPE = "BUNDLE_KEY_ACCOUNT_TYPE"
        const val BUNDLE_KEY_ACCOUNT = "BUNDLE_KEY_ACCOUNT"
        const val BUNDLE_KEY_COUNTRY_CODE = "BUNDLE_KEY_COUNTRY_CODE"
        const val BUNDLE_KEY_MUTABLE = "BUNDLE_KEY_MUTABLE"
        const val BUNDLE_KEY_AUTO_IMPORT = "BUNDLE_KEY_AUTO_IMPORT"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so the binding!! uses throw if they run
     * while no view exists.
     */
    var binding: FragmentForgetPasswordBinding? = null
    /**
     * Taken from the country-code argument, else from preferences; it is only used to look up a
     * country when a phone number is already known.
     */
    private var countryCode: String? = null

    /**
     * Stays null until a country arrives from the country list or the view model, and while it is
     * null the phone input never counts as valid.
     */
    var selectedCountry: Country? = null
    var phoneNumber: String? = null
    private var mplusId: String? = null
    private var email: CharSequence? = null

    var dialog: AlertDialog? = null

    private val accountTypeArg: AccountType? by serializableArg(BUNDLE_KEY_ACCOUNT_TYPE)
    private val accountArg: String? by stringArg(BUNDLE_KEY_ACCOUNT)
    private val countryCodeArg: String? by stringArg(BUNDLE_KEY_COUNTRY_CODE)

    /**
     * Defaults to true when the argument or the whole bundle is missing.
     */
    private val mutable by lazy { arguments?.getBoolean(BUNDLE_KEY_MUTABLE, true) ?: true }

    /**
     * When true, the stored phone, MPlus ID and binding account are filled in even for account
     * types other than the one passed in.
     */
    private val autoImport by lazy { arguments?.getBoolean(BUNDLE_KEY_AUTO_IMPORT, false) ?: false }

    val vm: ForgetPasswordFragmentViewModel by viewModels()
    private val phoneTextWatcher = PhoneTextWatcher(null, true)

    /**
     * Starts as Phone and is overwritten in onCreate; the account-type dialog changes it later.
     */
    val accountTypeLiveData = MutableLiveData(AccountType.Phone)

    private val onCountryCodeClick = View.OnClickListener {
        if (!mutable) return@OnClickListener
        findNavController().navigate(R.id.countryListFragment)
    }

    /**
     * Reads the cached fields rather than the inputs, relying on the text listeners in
     * onViewCreated to keep them current. A null selected country or phone number is sent as an
     * empty string.
     */
    private val onConfirmClick = View.OnClickListener {
        if (!mutable) {
            requireActivity().finish()
            return@OnClickListener
        }

        when (accountTypeLiveData.value) {
            AccountType.Phone -> {
                vm.forgetPassword(
                    ForgetPasswordFragmentViewModel.ForgetPasswordData.Phone(
                        selectedCountry?.code.orEmpty(),
                        phoneNumber.orEmpty()
                    )
                )
            }
            AccountType.MPlusId -> {
                vm.forgetPassword(ForgetPasswordFragmentViewModel.ForgetPasswordData.MplusID(mplusId.orEmpty()))
            }
            AccountType.Email -> {
                vm.forgetPassword(ForgetPasswordFragmentViewModel.ForgetPasswordData.Email(email.toString()))
            }
            else -> {}
        }
    }

    /**
     * Recomputed on every text change and account-type change to enable confirm. For Phone it
     * checks the input's text against the selected country's length rule, and a missing country
     * returns false at once.
     */
    val isInputValid: Boolean
        get() = when (accountTypeLiveData.value) {
            AccountType.Phone -> {
                val country = (selectedCountry ?: return false)
                val phoneNumber = (binding!!.etPhoneNumber.text?.toString().orEmpty())
                country.countryValidateUtil.isValidLength(phoneNumber)
            }
            AccountType.MPlusId -> {
                binding!!.etMplusId.text.isNotEmpty()
            }
            AccountType.Email -> {
                MPlusAccountUtil.isValidEmail(binding!!.etEmail.text?.toString())
            }
            else -> false
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /** 處理要帶入來的帳號種類。 */
        accountTypeLiveData.value = accountTypeArg ?: AccountType.Phone
        /** 決定所有可能的帳號種類返回後返回哪一個。 */
        val bringPhone = accountTypeLiveData.value == AccountType.Phone
        val bringMPlusId = accountTypeLiveData.value == AccountType.MPlusId
        val bringEmail = accountTypeLiveData.value == AccountType.Email

        countryCode = countryCodeArg ?: AppPreferences2.getCountryCode()
        /** 處理各種帳號要帶入來的資料。 */
        phoneNumber = accountArg.takeIf { bringPhone } ?: run {
            var countryCodeMsisdn = AppPreferences2.getCountryCodeMsisdn()
            val countryCode = AppPreferences2.getCountryCode()
            /** 台灣國碼時把國碼換成 0。 */
            if (countryCode == "+886") {
                countryCodeMsisdn = countryCodeMsisdn?.replace(countryCode, "0")
            }
            countryCodeMsisdn.takeIf { bringPhone || autoImport }
        }

        // Same precedence as the phone number: the passed account for MPlusId, else the stored ID
        // only with MPlusId or autoImport.
        mplusId = accountArg.takeIf {
            bringMPlusId
        } ?: AppPreferences2.getMpid().takeIf {
            bringMPlusId || autoImport
        }

        /** 處理 Email 帳號和 MPid 不一樣，需要做額外的處理。 */
        val emailAccount: String? = accountArg.takeIf {
            bringEmail
        } ?: AppPreferences2.getBindingAccount().takeIf {
            bringEmail || autoImport
        }
        // Plain value first; the next statement replaces it with the masked text, or with null
        // when the account is null or empty.
        email = emailAccount
        /** 以 * 遮蔽 @ 前最多四個字元，第一個字元保留。 */
        email = emailAccount.takeIf { it?.isNotEmpty() == true }?.let {
            val atIndex: Int = it.indexOf("@")
            val beginIndex: Int = if ((atIndex - 4) >= 1) (atIndex - 4) else 1
            SpannableStringBuilder(it).apply {
                for (i in beginIndex until atIndex) {
                    setSpan(
                        CustomReplacementSpan("*"),
                        i,
                        i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentForgetPasswordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed here so the dialog does not outlive the view.
        dialog?.dismiss()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These setText calls run before the text listeners are attached below, so they leave
        // mplusId and email untouched; the masked email stays in the field until the user edits
        // it.
        binding!!.etMplusId.setText(mplusId)
        binding!!.etEmail.setText(email)

        // LiveData delivers the current value once the view owner is started, so visibility and
        // the confirm state are set on first display as well as on each later change.
        accountTypeLiveData.observe(viewLifecycleOwner) { type ->
            binding!!.tvCountryCode.isVisible = type == AccountType.Phone
            binding!!.etPhoneNumber.isVisible = type == AccountType.Phone
            binding!!.etMplusId.isVisible = type == AccountType.MPlusId
            binding!!.etEmail.isVisible = type == AccountType.Email
            binding!!.btnConfirm.isEnabled = isInputValid
        }

        // The default country, a looked-up country and the reset result.
        viewLifecycleOwner.lifecycleScope.launch(block = ForgetPasswordLifecycleCoroutine(this))

        // With mutable false the arrows are removed and every input and button except confirm is
        // disabled; the click listeners also check the flag.
        mutable.apply {
            binding!!.btnAccountType.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (this) R.drawable.but_arrow_right else 0, 0
            )

            binding!!.tvCountryCode.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, if (this) R.drawable.but_arrow_right else 0, 0
            )

            binding!!.btnAccountType.isEnabled = this
            binding!!.tvCountryCode.isEnabled = this
            binding!!.etPhoneNumber.isEnabled = this
            binding!!.etMplusId.isEnabled = this
            binding!!.etEmail.isEnabled = this
        }

        binding!!.btnAccountType.setOnClickListener {
            if (!mutable) return@setOnClickListener

            AccountUtils.showChangeAccountTypeDialog(
                requireContext(),
                accountTypeLiveData.value ?: AccountType.Phone,
                arrayOf(AccountType.Phone, AccountType.MPlusId, AccountType.Email)
            ) { accountTypeLiveData.value = it }
        }

        binding!!.tvCountryCode.setOnClickListener(onCountryCodeClick)

        // Each edit is forwarded to phoneTextWatcher by hand, and after it the cached number and
        // confirm state are refreshed.
        binding!!.etPhoneNumber.doOnTextChanged { text, start, before, count -> phoneTextWatcher.onTextChanged(text, start, before, count) }
        binding!!.etPhoneNumber.doAfterTextChanged {
            phoneNumber = it.toString()
            phoneTextWatcher.afterTextChanged(it)
            binding!!.btnConfirm.isEnabled = isInputValid
        }

        binding!!.etEmail.doAfterTextChanged {
            email = it.toString()
            binding!!.btnConfirm.isEnabled = isInputValid
        }

        binding!!.etMplusId.doAfterTextChanged {
            mplusId = it.toString()
            binding!!.btnConfirm.isEnabled = isInputValid
        }

        binding!!.btnConfirm.setOnClickListener(onConfirmClick)

        /** 從導航處理使用者選擇的國碼。 */
        findNavController().currentBackStackEntry?.savedStateHandle?.get<Country>(RegisterConstants.KEY_COUNTRY)?.let {
            selectedCountry = it
            phoneNumber = it.countryValidateUtil.prefixPhoneNumber
            findNavController().currentBackStackEntry?.savedStateHandle?.set<Country?>(RegisterConstants.KEY_COUNTRY, null)
            selectedCountry?.also(::applyCountry)

        } ?: run {

            // Without a picked country, a known phone number triggers a lookup by countryCode;
            // otherwise the view model is asked for a default phone.
            phoneNumber.takeIf {
                !it.isNullOrEmpty()
            }?.also {
                vm.lookupCountryByCountryCode(countryCode)
            } ?: run {
                vm.retrieveDefaultPhone(requireContext())
            }
        }
    }

    /**
     * When hosted in ForgetPasswordActivity the whole activity closes. Otherwise the nav
     * controller pops, and if it has nothing to pop, the back stack of the grandparent fragment's
     * parent manager is popped instead.
     */
    fun navigateUp() {
        if (activity is ForgetPasswordActivity) {
            (activity as ForgetPasswordActivity).finish()
            return
        }
        if (!findNavController().navigateUp()) {
            parentFragment?.parentFragment?.parentFragmentManager?.let {
                CommonUtils2.popBackStack(it)
            }
        }
    }

    /**
     * Back presses and outside touches cannot cancel the dialog; its one button, added through
     * addPositiveButton, runs onConfirm. Only the latest dialog is kept in dialog for
     * onDestroyView to dismiss.
     */
    fun showDialog(message: String, onConfirm: () -> Unit) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(false)
        builder.setTitle(R.string.app_name)
        builder.setMessage(message)
        builder.addPositiveButton(R.string.confirm) { onConfirm() }
        val alertDialog = builder.create()
        alertDialog.show()
        dialog = alertDialog
    }

    fun toggleProgress(show: Boolean) {
        binding!!.progressDialog.progressLayout.isVisible = show
    }

    /**
     * The length filter is set before setText, so a longer number is cut to the country's
     * validateLength. When this runs from onViewCreated the text listeners are already attached,
     * so setText also refreshes phoneNumber and the confirm button. The cursor then moves to the
     * end and the watcher's mask is turned off.
     */
    fun applyCountry(country: Country) {

        binding!!.etPhoneNumber.filters = arrayOf(
            InputFilter.LengthFilter(country.countryValidateUtil.validateLength)
        )

        phoneTextWatcher.country = country

        val countryText = country.displayName
        val phoneText = phoneNumber

        binding!!.tvCountryCode.text = countryText
        binding!!.etPhoneNumber.setText(phoneText)

        binding!!.etPhoneNumber.setSelection(binding!!.etPhoneNumber.text.length)
        phoneTextWatcher.enableMask = false
    }
}
