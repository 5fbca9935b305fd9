/*
 * Runs a login screen for a gift feature. It shows either an editable account field or a saved,
 * masked account, collects a password, and passes account, password and a pin to the view model's
 * twmLogin. The account field holds the unmasked number that is sent. isMsisdnAuth decides whether
 * that number comes from the stored country-code number or from typing, and viewBinding exists
 * only between onCreateView and onDestroyView. onViewCreated wires the buttons, may start an
 * identity query, launches two collectors and then calls updateAccountView, which rebuilds the
 * form whenever the auth type changes.
 */
package com.ixvinix.talrenor.ui.gift.fragment

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentGiftLoginTwmBinding
import com.ixvinix.talrenor.dbinfo.gift.SendGift
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.GiftPreferences
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftLoginTWMViewModel
import kotlinx.coroutines.launch
import ui.ViewUtils
import app.util.ActivityUtils
import app.util.CommonUtils2

class GiftLoginTWMFragment : Fragment() {
    var viewBinding: FragmentGiftLoginTwmBinding? = null
    val viewModel: GiftLoginTWMViewModel by viewModels()
    var passwordCleared: Boolean = false
    var isMsisdnAuth: Boolean = false
    /**
     * Unmasked account number. The views only ever show it masked, so performLogin sends this
     * field rather than any view text.
     */
    var account: String = ""

    /**
     * Setting the flag to "N" makes a later updateAccountView take the saved-account branch;
     * GiftPayFragment then replaces this fragment with no arguments.
     */
    fun gotoPay() {
        GiftPreferences.getInstance(this.requireActivity()).setTwmAuthFirstLogin("N")
        CommonUtils2.replaceFragmentByClass(
            this.parentFragmentManager,
            GiftPayFragment::class.java,
            R.id.fragmentArea,
            null
        )
    }

    /**
     * Only authType 1 selects the stored-number mode; any other value, including 0, switches to
     * typed entry before the form is rebuilt.
     */
    fun authTypeChange(authType: Int) {
        this.isMsisdnAuth = authType == 1
        this.updateAccountView()
    }

    /**
     * Empties the password and leaves the login button disabled with the cancel background until
     * something else enables it again.
     */
    fun resetLoginForm() {
        this.passwordCleared = false
        this.viewBinding!!.loginPasswordEditText.setText("")
        this.viewBinding!!.loginButton.setEnabled(false)
        this.viewBinding!!.loginButton.setBackgroundResource(R.drawable.cancel_btn_bg)
    }

    /**
     * Returns to a first-login state: the flag goes back to "Y", the saved invoice email, auth
     * account and Facebook user id are removed, each with its own editor, and every SendGift
     * record is deleted.
     */
    fun clearLoginData() {
        GiftPreferences.getInstance(this.requireActivity()).setTwmAuthFirstLogin("Y")
        val invoiceEditor = GiftPreferences.getInstance(this.requireActivity()).preferences.edit()
        invoiceEditor.remove("INVOICE_EMAIL")
        invoiceEditor.apply()
        val accountEditor = GiftPreferences.getInstance(this.requireActivity()).preferences.edit()
        accountEditor.remove("TWM_AUTH_ACCOUNT")
        accountEditor.apply()
        val facebookEditor = GiftPreferences.getInstance(this.requireActivity()).preferences.edit()
        facebookEditor.remove("FACEBOOK_LOGIN_USERID")
        facebookEditor.apply()
        SendGift.getInstance().delAllRecord(this.requireActivity())

        val fragmentManager = this.parentFragmentManager
        CommonUtils2.popBackStack(fragmentManager)
        CommonUtils2.replaceFragmentByClass(
            this.parentFragmentManager,
            GiftLoginHomeFragment::class.java,
            R.id.fragmentArea,
            null
        )
    }

    /**
     * Opens GiftWebViewFragment as a POST; url and postData go into the bundle as given, nulls
     * included.
     */
    fun changePassword(url: String?, postData: String?) {
        val bundle = Bundle()
        bundle.putString("bundle_key_url", url)
        bundle.putBoolean("bundle_key_webview_is_post", true)
        bundle.putString("bundle_key_webview_post_data", postData)
        CommonUtils2.replaceFragmentByClass(
            this.parentFragmentManager,
            GiftWebViewFragment::class.java,
            R.id.fragmentArea,
            bundle
        )
    }

    fun updateAccountView() {
        try {
            // The whole body sits in a try block, so a missing country-code number (the !! on line
            // 105) or a failed format is logged and the form falls back to manual account entry.
            this.resetLoginForm()
            // On first login ("Y") the account is editable; otherwise the saved account is shown
            // read-only next to the reset button.
            if (GiftPreferences.getInstance(this.requireActivity())
                    .getTwmAuthFirstLogin() == "Y"
            ) {
                this.viewBinding!!.loginMsisdnEditText.visibility = View.VISIBLE
                this.viewBinding!!.loginMsisdnTextView.visibility = View.GONE
                this.viewBinding!!.resetAccountButton.visibility = View.GONE
                // The watcher is detached first so the masked text written below is not copied
                // into account; only the manual-entry branch reattaches it.
                this.viewBinding!!.loginMsisdnEditText.removeTextChangedListener(this.accountTextWatch)
                if (this.isMsisdnAuth) {
                    // For "+886912345678", substring(4) gives "912345678", so account becomes
                    // "0912345678".
                    val auth = AppPreferences2.getCountryCodeMsisdn()!!
                    // Convert the +886 country prefix to the local 0 prefix
                    this.account = if (auth.startsWith("+886", false)) {
                        "0" + auth.substring(4)
                    } else {
                        auth
                    }

                    this.viewBinding!!.loginMsisdnEditText.setText(CommonUtils2.maskPhoneNumber(this.account)!!)
                } else {
                    this.account = ""
                    // The text is cleared before the watcher is added back, so account starts
                    // empty and then follows every keystroke.
                    this.viewBinding!!.loginMsisdnEditText.setText("")
                    this.viewBinding!!.loginMsisdnEditText.addTextChangedListener(this.accountTextWatch)
                    // The focus runnable runs 200 ms later on the main looper, with 0 here and 1
                    // in the saved-account branch.
                    @Suppress("DEPRECATION")
                    Handler(Looper.getMainLooper()).postDelayed(MsisdnFocusRunnable(this, 0), 200L)
                }
            } else {
                this.viewBinding!!.loginMsisdnEditText.visibility = View.GONE
                this.viewBinding!!.loginMsisdnTextView.visibility = View.VISIBLE
                this.viewBinding!!.resetAccountButton.visibility = View.VISIBLE
                // account takes the saved value unmasked while the text view gets the masked form;
                // a null from maskPhoneNumber throws and ends in the catch.
                this.account = GiftPreferences.getInstance(this.requireActivity()).getTWMAuthAccount()
                this.viewBinding!!.loginMsisdnTextView.text = CommonUtils2.maskPhoneNumber(this.account)!!
                @Suppress("DEPRECATION")
                Handler(Looper.getMainLooper()).postDelayed(MsisdnFocusRunnable(this, 1), 200L)
            }
        } catch (ex: Exception) {
            LogUtil.log("GiftLoginTWMFragment", "updateAccountView: " + ex)
            // If the view is already gone there is nothing to reset, so the method returns after
            // logging.
            val binding = this.viewBinding ?: return
            this.account = ""
            binding.loginMsisdnEditText.visibility = View.VISIBLE
            binding.loginMsisdnTextView.visibility = View.GONE
            // Same order as the manual branch: detach, clear, reattach, which leaves account empty
            // and tracking typed input.
            binding.loginMsisdnEditText.removeTextChangedListener(this.accountTextWatch)
            binding.loginMsisdnEditText.setText("")
            binding.loginMsisdnEditText.addTextChangedListener(this.accountTextWatch)
        }
    }

    /**
     * Mode 0 shows the progress overlay and any other value hides it. An exception, such as the
     * null binding after onDestroyView, is ignored.
     */
    fun showProgress(mode: Int) {
        try {
            if (mode == 0) {
                this.viewBinding!!.progressBar.getRoot().visibility = View.VISIBLE
            } else {
                this.viewBinding!!.progressBar.getRoot().visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Normalizes again because the account may have been typed, so "+886912345678" is saved and
     * sent as "0912345678". The save happens before the progress overlay appears and the view
     * model gets the current password text and pin.
     */
    fun performLogin(pin: String) {
        CommonUtils2.hideKeyboard(this.activity)

        val account = if (this.account.startsWith("+886", false)) {
            "0" + this.account.substring(4)
        } else {
            this.account
        }
        GiftPreferences.getInstance(this.requireActivity()).saveTwmAuthAccount(account)
        this.showProgress(0)
        this.viewModel.twmLogin(
            account,
            this.viewBinding!!.loginPasswordEditText.getText().toString(),
            pin
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept so the other methods can reach the views until onDestroyView clears
        // it; after that, their !! accesses throw.
        this.viewBinding = FragmentGiftLoginTwmBinding.inflate(inflater)
        return this.viewBinding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.viewBinding = null
    }

    override fun onResume() {
        LogUtil.log("GiftLoginTWMFragment", "onResume")
        super.onResume()
        ActivityUtils.hideBottomNav(this.activity)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Each button gets a GiftLoginTWMClickListener with its own integer, 0 to 4, which is the
        // only thing that tells them apart here.
        this.viewBinding!!.loginButton.setOnClickListener(
            GiftLoginTWMClickListener(
                this,
                0
            )
        )
        this.viewBinding!!.loginGetPasswordButton.setOnClickListener(
            GiftLoginTWMClickListener(
                this,
                1
            )
        )
        this.viewBinding!!.loginForgetPasswordButton.setOnClickListener(
            GiftLoginTWMClickListener(
                this,
                2
            )
        )
        // The underline makes the reset button look like a link.
        this.viewBinding!!.resetAccountButton.setPaintFlags(this.viewBinding!!.resetAccountButton.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        this.viewBinding!!.resetAccountButton.setOnClickListener(
            GiftLoginTWMClickListener(
                this,
                3
            )
        )
        this.viewBinding!!.back.setOnClickListener(
            GiftLoginTWMClickListener(
                this,
                4
            )
        )
        this.viewBinding!!.loginPasswordEditText.addTextChangedListener(LoginTextWatcher(this))
        this.viewBinding!!.loginMsisdnEditText.setOnFocusChangeListener(
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    val length = (v as TextView).text.length
                    (v as EditText).setSelection(length)
                }
            })
        // Only on first login: the operator flag is written as "Y" and read back, then the
        // progress overlay is shown while identityAuthenticationQuery runs.
        if (GiftPreferences.getInstance(this.requireActivity()).getTwmAuthFirstLogin() == "Y") {
            @Suppress("DEPRECATION")
            val editor =
                GiftPreferences.getInstance(this.requireActivity())
                    .preferences.edit()
            @Suppress("DEPRECATION")
            editor.putString("IS_QUERY_OPERATOR", "Y")
            editor.apply()

            if (GiftPreferences.getInstance(this.requireActivity())
                    .preferences.getString("IS_QUERY_OPERATOR", "Y") == "Y"
            ) {
                this.showProgress(0)
                val activity = this.requireActivity()
                this.viewModel.identityAuthenticationQuery(activity)
            }
        }

        // Both collectors run in the view lifecycle scope, so they are cancelled when the view is
        // destroyed.
        this.viewLifecycleOwner.lifecycleScope.launch { GiftLoginFirstCollector(this@GiftLoginTWMFragment).collect() }
        this.viewLifecycleOwner.lifecycleScope.launch { GiftLoginSecondCollector(this@GiftLoginTWMFragment).collect() }
        // Runs after the password watcher is attached, so the password reset inside
        // updateAccountView passes through that watcher.
        this.updateAccountView()

        ViewUtils.applyInsets(this.viewBinding!!.getRoot(), 3, false)
    }

    /**
     * Created once with the fragment, so updateAccountView adds and removes this same instance;
     * removeTextChangedListener only detaches a matching instance.
     */
    val accountTextWatch: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            // Copies the raw typed text into account on every edit. Normalizing happens later in
            // performLogin.
            account = s.toString()
        }
    }

    companion object
}
