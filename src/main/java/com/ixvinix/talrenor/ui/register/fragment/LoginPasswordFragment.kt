/*
 * Step two of login: the password screen. Everything it shows comes from the arguments, which are
 * read lazily on first use: the account type, the account and, for phones, the country code. The
 * login and forgot-password taps go to LoginPasswordClickListener.
 * LoginPasswordLifecycleCollector, launched in the view lifecycle scope, reacts to the view model,
 * for example by calling setLoading or authError.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.DialogClickDispatcher
import app.ui.callbacks.LoginPasswordClickListener
import app.ui.callbacks.LoginPasswordLifecycleCollector
import com.talrenor.R
import com.talrenor.databinding.FragmentLoginPasswordBinding
import com.ixvinix.talrenor.ui.register.component.AccountType
import com.ixvinix.talrenor.ui.register.viewmodel.LoginPasswordFragmentViewModel
import kotlinx.coroutines.launch

/**
 * [登入] 第二步：輸入密碼登入。帳號種類、帳號與國碼由輸入帳號頁帶入。
 */
class LoginPasswordFragment : Fragment() {

    var binding: FragmentLoginPasswordBinding? = null

    /**
     * The Lazy is kept so the viewModel getter creates the view model only on first access.
     */
    val viewModelLazy = viewModels<LoginPasswordFragmentViewModel>()

    val viewModel: LoginPasswordFragmentViewModel
        get() = viewModelLazy.value

    /**
     * A missing type falls back to Phone; an unknown name makes valueOf throw
     * IllegalArgumentException, and requireArguments throws when there are no arguments at all.
     */
    val accountType: AccountType by lazy {
        AccountType.valueOf(requireArguments().getString(BUNDLE_KEY_ACCOUNT_TYPE) ?: AccountType.Phone.name)
    }

    /**
     * A missing account becomes an empty string rather than null.
     */
    val account: String by lazy { requireArguments().getString(BUNDLE_KEY_ACCOUNT).orEmpty() }

    /**
     * Present only for a phone account.
     */
    val countryCode: Lazy<String?> = lazy { arguments?.getString(BUNDLE_KEY_COUNTRY_CODE) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginPasswordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, setLoading's safe calls turn it into a no-op, while the !! reads in
        // onViewCreated would throw.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // For a phone, code "+1" and account "5550100" show "+1 5550100"; a missing code leaves a
        // leading space, " 5550100".
        binding!!.tvAccount.text = if (accountType == AccountType.Phone) "${countryCode.value.orEmpty()} $account" else account
        binding!!.tvForgetPassword.setOnClickListener(LoginPasswordClickListener(this, 0))
        binding!!.btnLogin.setOnClickListener(LoginPasswordClickListener(this, 1))

        // The collector is the launch block itself, so it is cancelled with the view.
        viewLifecycleOwner.lifecycleScope.launch(block = LoginPasswordLifecycleCollector(this))
    }

    fun setLoading(loading: Boolean) {
        binding?.progressDialog?.progressLayout?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The login passed but the account could not be authenticated: the message is shown and the
     * app restarts once it is confirmed.
     */
    fun authError(msg: String) {
        // requireActivity throws if the fragment is no longer attached when the error arrives.
        AlertDialog.Builder(requireActivity())
            .setCancelable(false)
            .setTitle(R.string.MessagePlusMessage)
            .setMessage(msg)
            .setPositiveButton(R.string.confirm, DialogClickDispatcher(this, 4))
            .create()
            .show()
    }

    companion object {
        const val TAG = "LoginPasswordFragment"
        const val BUNDLE_KEY_ACCOUNT_TYPE = "BUNDLE_KEY_ACCOUNT_TYPE"
        const val BUNDLE_KEY_ACCOUNT = "BUNDLE_KEY_ACCOUNT"
        const val BUNDLE_KEY_COUNTRY_CODE = "BUNDLE_KEY_COUNTRY_CODE"
    }
}
