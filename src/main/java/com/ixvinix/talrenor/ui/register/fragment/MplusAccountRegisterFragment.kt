/*
 * Shows a form with an account field and a password field and sends a login request through the
 * view model. memberLogin2 builds the request map from stored preferences plus the typed
 * credentials. The view model publishes its result on apiResult, and the observer registered in
 * onViewCreated receives it while the view exists. The buttons, back handling and result observer
 * are all wired in onViewCreated, so binding must stay non-null from onCreateView until
 * onDestroyView clears it.
 */
package com.ixvinix.talrenor.ui.register.fragment

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.ui.callbacks.DelegatingObserver
import app.ui.callbacks.MplusAccountDialogListener
import app.ui.callbacks.MplusAccountRegisterClickListener
import app.ui.callbacks.UiCallback
import com.talrenor.R
import com.talrenor.databinding.FragmentRegisterMplusAccountBinding
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.register.viewmodel.MplusAccountRegisterFragmentViewModel
import extensions.FragmentArgs
import files.FileUtils
import app.util.AppUtils
import app.util.CommonUtils2

class MplusAccountRegisterFragment : Fragment() {

    var binding: FragmentRegisterMplusAccountBinding? = null
    /**
     * Read lazily from the fragment arguments under BUNDLE_KEY_ACCOUNT; a null or empty value
     * means no masked hint and no dialog in onViewCreated.
     */
    val accountArg: Lazy<String?> = FragmentArgs.lazyStringCallback(this, BUNDLE_KEY_ACCOUNT)
    val viewModel: MplusAccountRegisterFragmentViewModel by viewModels()
    var loginPending = false

    /**
     * Set when the signed-in account already existed, so its chat history is offered next.
     */
    var needRestoreChatHistory = false

    /**
     * The three listeners share one class and differ only in the integer passed in (0, 1 or 2), so
     * each button's action depends on keeping these values distinct.
     */
    val onForgetPasswordClick: android.view.View.OnClickListener = MplusAccountRegisterClickListener(this, 0)
    val onBindingClick: android.view.View.OnClickListener = MplusAccountRegisterClickListener(this, 1)
    val onCreateClick: android.view.View.OnClickListener = MplusAccountRegisterClickListener(this, 2)
    val onBackPressedCallback = MplusAccountDialogListener(this, 0)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentRegisterMplusAccountBinding.inflate(inflater, container, false)
        // Safe to force here because binding was assigned on the previous line.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The keyboard is hidden before binding is cleared, because both calls reach the edit
        // texts through binding.
        CommonUtils2.hideKeyboardForView(activity, binding!!.etMplusAccount)
        CommonUtils2.hideKeyboardForView(activity, binding!!.etPassword)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is removed with the view; it is created
        // enabled, so it consumes back presses while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Consumes back presses so this screen is not left with back.
                }
            }
        )

        binding!!.forgetPasswordTextView.setOnClickListener(onForgetPasswordClick)
        binding!!.btnBinding.setOnClickListener(onBindingClick)
        binding!!.btnCreate.setOnClickListener(onCreateClick)

        // Bound to viewLifecycleOwner, so results stop arriving once onDestroyView has set binding
        // to null.
        viewModel.apiResult.observe(viewLifecycleOwner, DelegatingObserver(UiCallback(this, 3), 3))

        val account = accountArg.value
        // TextUtils.isEmpty treats null and "" alike, so both skip the hint and the dialog.
        if (!TextUtils.isEmpty(accountArg.value)) {
            // Only the hint changes; the field's text stays empty, so the user still types the
            // account.
            binding!!.etMplusAccount.hint = account?.let { FileUtils.maskEmailLocalPart(it) }

            // Not cancelable, so only the confirm button, which has no listener and just
            // dismisses, closes it.
            val alertDialog = AlertDialog.Builder(activity).apply {
                setTitle(getText(R.string.app_name))
                setMessage(R.string.msisdn_has_ever_bound_email_message)
                setCancelable(false)
                setPositiveButton(getText(R.string.confirm), null)
            }.create()
            alertDialog.show()
        }
    }

    fun memberLogin2(account: String?, password: String?) {
        // For example, with a null password the map holds four keys (countryCode, msisdn, lang,
        // imei); with both values present it holds six.
        val params = HashMap<String, String>()
        params["countryCode"] = AppPreferences2.getCountryCode()
        params["msisdn"] = AppUtils.encryptByKeyType(1, AppPreferences2.getMsisdn())
        params["lang"] = AppPreferences2.getLanguage()
        params["imei"] = AppUtils.encryptByKeyType(1, AppPreferences2.getImei())
        // Both values must be non-null; if only one is given, neither is sent.
        if (account != null && password != null) {
            params["account"] = account
            params["password"] = AppUtils.encryptByKeyType(1, password)
        }
        viewModel.memberLogin(params)
    }

    fun showProgress(show: Boolean) {
        try {
            val progressLayout = binding!!.progressDialog.progressLayout
            // GONE rather than INVISIBLE, so the hidden layout takes no space.
            progressLayout.visibility = if (show) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            // The binding may already be released; nothing to update.
        }
    }

    fun showMessage(message: String?) {
        val context = activity
        val alertDialog = AlertDialog.Builder(context).apply {
            setTitle(getText(R.string.app_name))
            setMessage(message)
            setCancelable(false)
            setPositiveButton(getText(R.string.confirm), null)
        }.create()
        alertDialog.show()
    }

    /**
     * Works like showMessage, except that the confirm button runs listener; a null listener gives
     * the same behaviour as showMessage.
     */
    fun showMessageWithListener(message: String?, listener: DialogInterface.OnClickListener?) {
        val context = activity
        val alertDialog = AlertDialog.Builder(context).apply {
            setTitle(getText(R.string.app_name))
            setMessage(message)
            setCancelable(false)
            setPositiveButton(getText(R.string.confirm), listener)
        }.create()
        alertDialog.show()
    }

    companion object {
        const val TAG = "MplusAccountRegisterFragment"
        const val BUNDLE_KEY_ACCOUNT = "bundle_key_account"
    }
}
