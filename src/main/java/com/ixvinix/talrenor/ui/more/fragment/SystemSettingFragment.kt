/*
 * Shows the system settings screen: it fills in the current app language label, the masked account
 * text on the delete-account button and whether the multi-device button is shown, and wires the
 * five buttons to click listeners. The listeners share one listener class, told apart only by the
 * integer passed with the fragment. Account deletion is driven by the view model: its state flow
 * is collected for the life of the view, and each state updates the progress overlay, restarts the
 * app or shows an error dialog. Every binding access assumes the view exists, between onCreateView
 * and onDestroyView.
 */
package com.ixvinix.talrenor.ui.more.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import app.callbacks.FragmentProviderLambda
import app.callbacks.SystemSettingClickListener
import app.dialog.DialogHelper
import com.talrenor.R
import com.talrenor.databinding.FragmentSystemSettingBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2 as PreferenceStore
import com.ixvinix.talrenor.ui.more.viewmodel.SystemSettingFragmentViewModel
import app.util.CommonUtils2
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import views.applyInsets
import app.ui.dialog3.getFragmentName

class SystemSettingFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views while it
     * has no view; any binding!! outside that window throws.
     */
    private var binding: FragmentSystemSettingBinding? = null

    /**
     * Scoped to this fragment, so the delete state survives view recreation while the fragment
     * lives.
     */
    val vm: SystemSettingFragmentViewModel by viewModels(
        factoryProducer = FragmentProviderLambda(this, 6) as () -> ViewModelProvider.Factory
    )

    /**
     * Built once per fragment instance and reattached to the new views on each onViewCreated.
     */
    private val backClickListener = SystemSettingClickListener(this, 0)
    private val appLanguageClickListener = SystemSettingClickListener(this, 1)
    private val multiDeviceClickListener = SystemSettingClickListener(this, 3)
    private val deleteAccountClickListener = SystemSettingClickListener(this, 2)
    private val openSourceLicensesClickListener = SystemSettingClickListener(this, 4)

    override fun onAttach(context: Context) {
        LogUtil.log(getFragmentName(), "onAttach")
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSystemSettingBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDetach() {
        LogUtil.log(getFragmentName(), "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log(getFragmentName(), "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden even after returning from
        // another screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.btnAppLanguage.setOnClickListener(appLanguageClickListener)
        binding!!.btnMultiDeviceManagement.setOnClickListener(multiDeviceClickListener)
        binding!!.btnDeleteAccount.setOnClickListener(deleteAccountClickListener)
        binding!!.btnOpenSourceLicenses.setOnClickListener(openSourceLicensesClickListener)

        // Any code other than the three listed, including an empty one, shows the device-language
        // label.
        when (CommonUtils2.getAppLanguageCode()) {
            "zh" -> binding!!.appLanguageTextView.setText(R.string.traditionalChinese)
            "cn" -> binding!!.appLanguageTextView.setText(R.string.simplifiedChinese)
            "en" -> binding!!.appLanguageTextView.setText(R.string.english)
            else -> binding!!.appLanguageTextView.setText(R.string.deviceLanguage)
        }

        // 更新解綁按鈕文字
        binding!!.btnDeleteAccount.setText(
            String.format(
                resources.getString(R.string.deleteAccount),
                getAccountDisplay()
            )
        )

        // 是否顯示多設備管理按鈕
        binding!!.btnMultiDeviceManagement.setVisibility(
            if (AppPreferences.getInstance(view.getContext()).preferences.getBoolean(
                    "SHOW_MULTI_DEVICE_MANAGEMENT",
                    false
                )
            ) {
                // The flag defaults to false, so the button is hidden unless the preference was
                // explicitly stored as true.
                View.VISIBLE
            } else {
                View.GONE
            }
        )

        // The view lifecycle scope cancels the collector in onDestroyView, before binding is
        // cleared, so the binding!! calls inside stay valid.
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emitted state replaces the previous one's UI effects.
            vm.deleteAccountState.collect {
                processDeleteAccountState(it)
            }
        }
        binding!!.root.applyInsets(3, false)
    }

    fun processDeleteAccountState(state: SystemSettingFragmentViewModel.DeleteAccountState) {
        // Hiding first resets the overlay for every state, so only Loading leaves it visible.
        binding!!.progressDialog.progressLayout.setVisibility(View.GONE)
        when (state) {
            is SystemSettingFragmentViewModel.DeleteAccountState.Loading -> {
                binding!!.progressDialog.progressLayout.setVisibility(View.VISIBLE)
            }
            is SystemSettingFragmentViewModel.DeleteAccountState.Success -> {
                // Skipped when the fragment is no longer attached to an activity.
                activity?.let { CommonUtils2.restartApp(it) }
            }
            is SystemSettingFragmentViewModel.DeleteAccountState.Fail -> {
                activity?.let {
                    DialogHelper.showAlertDialog(it) { setMessage(state.msg) }
                }
            }
        }
    }

    /**
     * Prefers the phone number over the bound account, and returns an empty string when both are
     * null or empty.
     */
    private fun getAccountDisplay(): String {
        // 手機號碼為特殊遮罩格式
        val prefixCC = PreferenceStore.getCountryCode() + " " // 國碼
        var msisdn = PreferenceStore.getMsisdn()
        var bindingAccount = PreferenceStore.getBindingAccount()
        msisdn = CommonUtils2.maskPhoneNumber(msisdn)
        bindingAccount = CommonUtils2.maskEmailLocalPart(bindingAccount)
        // The check runs on the masked value, so it is the masking result that decides which
        // branch wins.
        if (msisdn != null && !msisdn.isEmpty()) {
            // Splits the masked number after its third and sixth characters; a masked "abcdefghij"
            // with country code "CC" becomes "CC abc-def-ghij".
            msisdn = // 國碼
                // 區碼
                // 中碼
                prefixCC + msisdn.substring(0, 3) + "-" + msisdn.substring(3, 6) + "-" + msisdn.substring(
                    6
                )
            return msisdn
        } else if (bindingAccount != null && !bindingAccount.isEmpty()) {
            return bindingAccount
        } else {
            return ""
        }
    }
}
