/*
 * Step one of login: the user enters an account of the chosen type. The fragment keeps accountType
 * and selectedCountry as fields, so they survive view recreation, and reapplies them to each new
 * view. When no country is kept yet, the network country decides the country, with "TW" as the
 * fallback. Taps go to LoginClickListener, or to LoginNavClickListener with the NavController. The
 * country list's answer comes back through FragmentResultHandler. Two collectors launched in the
 * view lifecycle scope drive the screen's state, and the dialogs are shown when they ask for them.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.country.CountryCache
import app.ui.callbacks.FragmentResultHandler
import app.ui.callbacks.LoginClickListener
import app.ui.callbacks.LoginDialogClickListener
import app.ui.callbacks.LoginNavClickListener
import app.ui.callbacks.LoginStateCollector
import app.ui.callbacks.LoginStateCollectorJob
import app.util.CommonUtils2
import com.talrenor.R
import com.talrenor.databinding.FragmentLoginBinding
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.component.Country
import com.ixvinix.talrenor.ui.register.component.RootChecker
import com.ixvinix.talrenor.ui.register.viewmodel.LoginFragmentViewModel
import kotlinx.coroutines.launch

/**
 * [登入] 第一步：輸入帳號（手機號碼、Email 或 MPlus ID），確認帳號存在且已設定密碼後進入輸入密碼頁。
 */
class LoginFragment : Fragment() {

    /**
     * Assigned in onCreateView and never cleared, so it still points at the last view after
     * onDestroyView; it must not be read before the first onCreateView.
     */
    lateinit var binding: FragmentLoginBinding

    /**
     * Uses the default factory, so LoginFragmentViewModel needs a constructor that factory can
     * call.
     */
    val viewModel: LoginFragmentViewModel by viewModels()

    val rootChecker = RootChecker()

    /**
     * Starts as Phone and, as a fragment field, keeps the user's choice when the view is rebuilt.
     */
    var accountType: AccountType = AccountType.Phone

    /**
     * Null until onViewCreated picks one; after that, a country picked in the list is kept for
     * later views.
     */
    var selectedCountry: Country? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navController = findNavController()
        // Codes 0 to 2 of LoginClickListener and 0 to 1 of LoginNavClickListener each name one
        // action; the navigation listeners get only the NavController.
        binding.tvAccountType.setOnClickListener(LoginClickListener(this, 0))
        binding.ivAccountTip.setOnClickListener(LoginClickListener(this, 1))
        binding.btnNext.setOnClickListener(LoginClickListener(this, 2))
        binding.tvCountryCode.setOnClickListener(LoginNavClickListener(navController, 0))
        binding.btnRegister.setOnClickListener(LoginNavClickListener(navController, 1))

        // The country list answers under REQUEST_COUNTRY with the picked Country.
        setFragmentResultListener(CountryListFragment.REQUEST_COUNTRY) { key, bundle ->
            FragmentResultHandler(this, 0).invoke(key, bundle)
        }

        // 依網路國碼取得國家，取不到則預設台灣
        if (selectedCountry == null) {
            val telephonyManager = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // networkCountryIso is empty with no network; orEmpty also turns a platform null into
            // an empty string.
            val networkCountryIso = telephonyManager.networkCountryIso.orEmpty()
            // An empty ISO becomes "TW". If the lookup still returns null, "TW" is tried again; if
            // that is null too, selectedCountry stays null and the code label shows no text.
            selectedCountry = CountryCache.getInstance().getCountry(networkCountryIso.ifEmpty { "TW" })
                ?: CountryCache.getInstance().getCountry("TW")
        }
        updateCountry(selectedCountry)
        // Applying the type also clears the account field and sets its input type.
        applyAccountType(accountType)

        // Both collectors run in the view lifecycle scope, so they are cancelled with the view but
        // keep running while the screen is only stopped.
        viewLifecycleOwner.lifecycleScope.launch { LoginStateCollector(this@LoginFragment).collect() }
        viewLifecycleOwner.lifecycleScope.launch { LoginStateCollectorJob(this@LoginFragment).run() }
    }

    /**
     * Shows the fields of the given account type: the country code only for a phone number.
     */
    fun applyAccountType(type: AccountType) {
        // The type's textId serves as both the label and the input hint.
        binding.tvAccountType.setText(type.textId)
        binding.etMpAccount.setHint(type.textId)
        // Switching type empties the input, so text typed for one kind of account is not carried
        // into another.
        binding.etMpAccount.setText("")
        // GONE rather than INVISIBLE, so the email and MPlus ID layouts do not keep the country
        // code's space.
        binding.tvCountryCode.visibility = if (type == AccountType.Phone) View.VISIBLE else View.GONE
        // Used as an expression, this when must cover every AccountType, so adding a new type
        // fails to compile until it gets an input type here.
        binding.etMpAccount.inputType = when (type) {
            AccountType.Phone -> InputType.TYPE_CLASS_PHONE
            AccountType.Email -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            AccountType.MPlusId -> InputType.TYPE_CLASS_TEXT
        }
    }

    fun updateCountry(country: Country?) {
        // A null country clears the label.
        binding.tvCountryCode.text = country?.displayName
    }

    fun setLoading(loading: Boolean) {
        binding.progressDialog.progressLayout.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun showUpdateAppDialog() {
        val fragment = UpdateAppDialogFragment.newInstance()
        val args = Bundle()
        // The dialog reads its display mode from the arguments; 0 is the mode this screen asks
        // for.
        args.putInt(UpdateAppDialogFragment.BUNDLE_KEY_DIALOG_SHOW_TYPE, 0)
        CommonUtils2.showDialogFragment(parentFragmentManager, fragment, args)
    }

    /**
     * Asks once whether the phone book may be uploaded; the answer is kept in RegisterPreferences.
     */
    fun showAgreeUploadContactConfirm() {
        // Not cancelable, so the user must pick agree or refuse; the two buttons go to
        // LoginDialogClickListener with codes 0 and 1.
        AlertDialog.Builder(requireContext())
            .setCancelable(false)
            .setTitle(R.string.access_contact_title)
            .setMessage(R.string.access_contact_confirm)
            .setPositiveButton(R.string.agree, LoginDialogClickListener(this, 0))
            .setNegativeButton(R.string.refuse, LoginDialogClickListener(this, 1))
            .create()
            .show()
    }

    companion object {
        const val TAG = "LoginFragment"
    }
}
