package com.ixvinix.talrenor.ui.more.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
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
import app.ui.dialog3.getLogTag
import app.ui.dialog3.showAlertDialog

class SystemSettingFragment : Fragment() {
    private var binding: FragmentSystemSettingBinding? = null

    private val vm: SystemSettingFragmentViewModel by viewModels { defaultViewModelProviderFactory }

    private val backClickListener = View.OnClickListener { v ->
        v.findNavController().navigateUp()
    }
    private val appLanguageClickListener = View.OnClickListener { v ->
        v.findNavController().navigate(R.id.action_systemSettingFragment_to_appLanguageSettingFragment)
    }
    private val multiDeviceClickListener = View.OnClickListener { v ->
        v.findNavController().navigate(R.id.action_systemSettingFragment_to_multiDeviceManagementFragment)
    }
    private val deleteAccountClickListener = View.OnClickListener { v ->
        v.findNavController().navigate(R.id.action_systemSettingFragment_to_accountDeletionFragment)
    }
    private val openSourceLicensesClickListener = View.OnClickListener { v ->
        v.findNavController().navigate(R.id.action_systemSettingFragment_to_openSourceLicensesFragment)
    }

    override fun onAttach(context: Context) {
        LogUtil.log(getLogTag(this), "onAttach")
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
        // The binding is released with the view. Any binding!! access after this point throws.
        binding = null
    }

    override fun onDetach() {
        LogUtil.log(getLogTag(this), "onDetach")
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        LogUtil.log(getLogTag(this), "onHiddenChanged " + hidden)
        super.onHiddenChanged(hidden)
    }

    override fun onResume() {
        super.onResume()
        // The bottom nav is hidden again on every resume, including on return from the screens
        // opened below.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.btnAppLanguage.setOnClickListener(appLanguageClickListener)
        binding!!.btnMultiDeviceManagement.setOnClickListener(multiDeviceClickListener)
        binding!!.btnDeleteAccount.setOnClickListener(deleteAccountClickListener)
        binding!!.btnOpenSourceLicenses.setOnClickListener(openSourceLicensesClickListener)

        // Any language code other than these three shows the device-language label.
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
            if (PreferenceStore.getInstance(view.getContext()).sharedPreferences.getBoolean(
                    "SHOW_MULTI_DEVICE_MANAGEMENT",
                    false
                )
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )

        // The view lifecycle scope cancels both collectors in onDestroyView, before binding is
        // cleared, so the binding!! calls inside stay valid.
        viewLifecycleOwner.lifecycleScope.launch {
            // Collect never returns, so this inner launch lets both flows be collected at the same
            // time. Without it the feature-flag flow would never be reached.
            launch {
                vm.deleteAccountState.collect {
                    processDeleteAccountState(it)
                }
            }
            vm.refreshMultiDeviceFeatureFlagGettingResult.collect {
                // A successful refresh re-reads the stored flag. A failed one always hides the
                // button, whatever is stored.
                if (it.success) {
                    // 是否顯示多設備管理按鈕
                    binding!!.btnMultiDeviceManagement.setVisibility(
                        if (PreferenceStore.getInstance(view.getContext()).sharedPreferences.getBoolean(
                                "SHOW_MULTI_DEVICE_MANAGEMENT",
                                false
                            )
                        ) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    )
                } else {
                    binding!!.btnMultiDeviceManagement.setVisibility(View.GONE)
                }
            }
        }
        // Insets are applied after all the views above are set up.
        binding!!.root.applyInsets(3, false)
    }

    private fun processDeleteAccountState(state: SystemSettingFragmentViewModel.DeleteAccountState) {
        // The progress layout is hidden first, so every state except Loading leaves it gone.
        binding!!.progressDialog.progressLayout.setVisibility(View.GONE)
        when (state) {
            is SystemSettingFragmentViewModel.DeleteAccountState.Loading -> {
                binding!!.progressDialog.progressLayout.setVisibility(View.VISIBLE)
            }
            is SystemSettingFragmentViewModel.DeleteAccountState.Success -> {
                // The app restarts after deletion. If the fragment is already detached, activity
                // is null and nothing happens.
                activity?.let { CommonUtils2.restartApp(it) }
            }
            is SystemSettingFragmentViewModel.DeleteAccountState.Fail -> {
                // The failure message is shown only while an activity is attached.
                activity?.let {
                    showAlertDialog(it) { setMessage(state.message) }
                }
            }
        }
    }

    private fun getAccountDisplay(): String {
        // 手機號碼為特殊遮罩格式
        val prefixCC = AppPreferences.getCountryCode() + " " // 國碼
        var msisdn = AppPreferences.getMsisdn()
        var bindingAccount = AppPreferences.getBindingAccount()
        msisdn = CommonUtils2.maskPhoneNumber(msisdn)
        bindingAccount = CommonUtils2.maskEmailLocalPart(bindingAccount)
        // The phone number wins over the binding account. If both are null or empty, the button
        // text gets an empty string.
        if (msisdn != null && !msisdn.isEmpty()) {
            // The masked number must have at least 6 characters, or substring throws. A masked
            // value "abcdefghij" shows as the country code, a space, then "abc-def-ghij".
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
