/*
 * Shows and edits a FreeSwitch extension's call settings: do not disturb, anonymous call
 * rejection, voice mail, caller number display, call forwarding, password change and logout. Each
 * switch listener sends a request through the view model with the account, password and domain
 * read from EnterprisePreferences. The view model answers on one flow per setting, and each flow
 * moves through Processing and then Success or Fail. The matching collect function here turns
 * those states into the progress bar, the switch position or a dialog. Each switch's tag holds the
 * last confirmed value, which lets a listener tell a user toggle apart from an update made by the
 * code.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import app.account.AccountManager2
import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxAccountSettingBinding
import com.ixvinix.talrenor.api.json.ExtConfig
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.global.component.ServerUrls
import app.voip.CallHelper
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchAccountSettingFragmentViewModel
import ui.ViewUtils.applyInsets
import app.ui.dialog3.lazyStringDefaultCallback
import kotlinx.coroutines.launch
import app.util.ActivityUtils
import app.util.CommonUtils2 as FragmentManagerUtils

class FreeSwitchAccountSettingFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView, so every binding!! below relies on
     * being called while the view exists.
     */
    private var binding: FragmentCloudpbxAccountSettingBinding? = null

    /**
     * Only one dialog is tracked; each show method dismisses the previous one first, so new
     * results replace an open dialog rather than stacking on it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Delegated to lazyStringDefaultCallback with BUNDLE_KEY_ENTERPRISE_USER_ID, so the fragment
     * must be created with that key; the value is nullable, as the !! in the logout listener
     * shows.
     */
    internal val enterpriseUserId by lazyStringDefaultCallback(BUNDLE_KEY_ENTERPRISE_USER_ID)

    companion object {
        const val BUNDLE_KEY_ENTERPRISE_USER_ID = "BUNDLE_KEY_ENTERPRISE_USER_ID"
    }

    /**
     * Built by the view model's Factory and scoped to this fragment, so it survives configuration
     * changes while the flows it exposes are collected again for each new view.
     */
    internal val viewModel: FreeSwitchAccountSettingFragmentViewModel by viewModels {
        FreeSwitchAccountSettingFragmentViewModel.Factory
    }

    /**
     * The three credentials are re-read from preferences on every access, so they follow any
     * change the login or password screens store; sipPassword comes from getFreeSwitchEaId and
     * sipDomain from getFreeSwitchPassword, and a missing value throws at the !!.
     */
    private val sipAccount: String
        get() = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchAccount(enterpriseUserId)!!
    private val sipPassword: String
        get() = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchEaId(enterpriseUserId)!!
    private val sipDomain: String
        get() = EnterprisePreferences.getInstance(requireContext()).getFreeSwitchPassword(enterpriseUserId)!!

    /**
     * Pops the parent back stack, which returns to whatever screen added this fragment.
     */
    val backClickListener = OnClickListener {
        parentFragmentManager.popBackStack()
    }

    // The tag holds the last confirmed state, so programmatic updates do not trigger a request.
    val notDisturbCheckedListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            if (compoundButton.tag != isChecked) {
                viewModel.switchNotDisturb(sipPassword, sipAccount, sipDomain, isChecked)
            }
        }

    val anonymousCallRejectionCheckedListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            if (compoundButton.tag != isChecked) {
                if (isChecked) {
                    viewModel.switchAnonymousCallRejection(sipPassword, sipAccount, sipDomain, true)
                } else {
                    viewModel.switchAnonymousCallRejection(sipPassword, sipAccount, sipDomain, false)
                }
            }
        }

    /**
     * Replaces the shared fragmentArea container and adds the change to the back stack under the
     * class name, so back returns to this screen; onStart then runs again and reloads the config.
     */
    val callForwardClickListener = OnClickListener {
        parentFragmentManager.commit {
            replace(
                R.id.fragmentArea,
                FreeSwitchCallForwardFragment.newInstance(enterpriseUserId),
                FreeSwitchCallForwardFragment::class.java.name
            )
            addToBackStack(FreeSwitchCallForwardFragment::class.java.name)
        }
    }

    val voiceMessagingCheckedListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            if (compoundButton.tag != isChecked) {
                viewModel.switchVoiceMail(sipPassword, sipAccount, sipDomain, isChecked)
            }
        }

    val voiceMessageClickListener = OnClickListener {
        // FreeSwitchPlayerDialog, the player this opened, exists nowhere in the sources, nor does
        // any voice mail file or address it could play: the voice mail box is called on this
        // extension instead (its feature code), as the screen's older click listener does.
        if (AccountManager2.isFreeSwitchConfigured(context, enterpriseUserId)) {
            val voipUser = VoipUser.createByNameAndPhone(5, getString(R.string.cpbx_voice_message), ServerUrls.featureCodes[0], true)
                .apply { enterpriseAccountId = enterpriseUserId }
            CallHelper.startCall(requireActivity(), voipUser)
        } else {
            FreeSwitchAccountHelper.openLoginPage(parentFragmentManager, enterpriseUserId)
        }
    }

    val phoneNumberAppearCheckedListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, isChecked ->
            if (compoundButton.tag != isChecked) {
                if (isChecked) {
                    viewModel.switchPhoneNumberAppeared(sipPassword, sipAccount, sipDomain, true)
                } else {
                    viewModel.switchPhoneNumberAppeared(sipPassword, sipAccount, sipDomain, false)
                }
            }
        }

    val updatePasswordClickListener = OnClickListener {
        parentFragmentManager.commit {
            replace(
                R.id.fragmentArea,
                FreeSwitchPasswordChangeFragment.newInstance(enterpriseUserId),
                FreeSwitchPasswordChangeFragment::class.java.name
            )
            addToBackStack(FreeSwitchPasswordChangeFragment::class.java.name)
        }
    }

    val logoutClickListener = OnClickListener {
        // The flag from isFreeSwitchPublic is passed with the credentials, and the outcome arrives
        // on logoutFlow.
        viewModel.logout(enterpriseUserId!!, sipPassword, sipAccount, sipDomain,
            EnterprisePreferences.getInstance(requireContext()).isFreeSwitchPublic(enterpriseUserId))
    }

    /**
     * Success moves the switch only when the result carries an enable value; Fail rolls the switch
     * back to its tag. Example: tag false, user turns it on, the listener sees true != false and
     * sends a request; on Fail, setAnonymousCallRejectionChecked(false) unchecks it, and the
     * listener then sees false == tag, so no second request goes out.
     */
    private fun collectAnonymousCallRejectionResult(result: FreeSwitchApiResult) {
        when (result) {
            is FreeSwitchApiResult.Success -> {
                setProgressDialogVisible(false)
                result.enable?.let { setAnonymousCallRejectionChecked(it) }
            }
            FreeSwitchApiResult.Processing -> setProgressDialogVisible(true)
            is FreeSwitchApiResult.Fail -> {
                setProgressDialogVisible(false)
                setAnonymousCallRejectionChecked(binding!!.anonymousCallRejectionButton.tag as Boolean)
                showErrorDialog(result.message)
            }
        }
    }

    /**
     * After a successful logout the success dialog's confirm button clears the back stack and
     * opens the login page; a failure only shows the message.
     */
    private fun collectLogoutResult(result: FreeSwitchApiResult) {
        when (result) {
            is FreeSwitchApiResult.Success -> {
                setProgressDialogVisible(false)
                showSuccessDialog(requireContext().getString(R.string.cpbx_logout_success))
            }
            FreeSwitchApiResult.Processing -> setProgressDialogVisible(true)
            is FreeSwitchApiResult.Fail -> {
                setProgressDialogVisible(false)
                showErrorDialog(result.message)
            }
        }
    }

    /**
     * Follows the same Processing, Success and Fail handling as the anonymous call rejection
     * result, applied to the do not disturb switch.
     */
    private fun collectNotDisturbResult(result: FreeSwitchApiResult) {
        when (result) {
            is FreeSwitchApiResult.Success -> {
                setProgressDialogVisible(false)
                result.enable?.let { setNotDisturbChecked(it) }
            }
            FreeSwitchApiResult.Processing -> setProgressDialogVisible(true)
            is FreeSwitchApiResult.Fail -> {
                setProgressDialogVisible(false)
                setNotDisturbChecked(binding!!.notDisturbButton.tag as Boolean)
                showErrorDialog(result.message)
            }
        }
    }

    /**
     * Same handling for the caller number display switch, whose checked state means the number is
     * shown.
     */
    private fun collectPhoneNumberAppearResult(result: FreeSwitchApiResult) {
        when (result) {
            is FreeSwitchApiResult.Success -> {
                setProgressDialogVisible(false)
                result.enable?.let { setPhoneNumberAppearChecked(it) }
            }
            FreeSwitchApiResult.Processing -> setProgressDialogVisible(true)
            is FreeSwitchApiResult.Fail -> {
                setProgressDialogVisible(false)
                setPhoneNumberAppearChecked(binding!!.phoneNumberAppearButton.tag as Boolean)
                showErrorDialog(result.message)
            }
        }
    }

    private fun collectVoiceMailResult(result: FreeSwitchApiResult) {
        when (result) {
            is FreeSwitchApiResult.Success -> {
                setProgressDialogVisible(false)
                // After voice mail is switched, the voice mail config is requested again so the
                // unread badge matches the new state.
                result.enable?.let {
                    setVoiceMessagingChecked(it)
                    viewModel.getVoiceMailConfig(sipPassword, sipAccount, sipDomain)
                }
            }
            FreeSwitchApiResult.Processing -> setProgressDialogVisible(true)
            is FreeSwitchApiResult.Fail -> {
                setProgressDialogVisible(false)
                setVoiceMessagingChecked(binding!!.voiceMessagingSwitch.tag as Boolean)
                showErrorDialog(result.message)
            }
        }
    }

    /**
     * Called through FreeSwitchResultCollector with the extension config; the configured check
     * runs first, so a screen without an account goes back to login even if a config arrived.
     */
    internal fun initExtensionConfig(config: ExtConfig?) {
        if (!AccountManager2.isFreeSwitchConfigured(context, enterpriseUserId)) {
            val fragmentManager = parentFragmentManager
            // Clearing the back stack before opening login stops back from returning to a settings
            // screen that has no account.
            FragmentManagerUtils.clearBackStack(fragmentManager)
            FreeSwitchAccountHelper.openLoginPage(fragmentManager, enterpriseUserId)
            return
        }
        // A null config leaves every switch as it is.
        if (config == null) {
            return
        }
        // Each missing field counts as off: a null detail gives false for every flag and an unread
        // count of 0.
        val notDisturb = config.detail?.isDnd == true
        val anonymousCallRejection = config.detail?.isRejectAnnoy == true
        val callForward = config.detail?.isCallForwardActive == true
        val voiceMailEnable = config.detail?.voiceMail?.isVoiceMail == true
        val unreadCount = config.detail?.voiceMail?.unreadMailCount ?: 0
        val hidePhoneNumber = config.detail?.isAnnoy == true

        setNotDisturbChecked(notDisturb)
        setAnonymousCallRejectionChecked(anonymousCallRejection)
        if (callForward) {
            binding!!.transferToTextView.setText(R.string.on)
        } else {
            binding!!.transferToTextView.setText(R.string.off)
        }
        setVoiceMessagingChecked(voiceMailEnable)
        updateVoiceMailUnreadCount(unreadCount, voiceMailEnable)
        // The server flag means hide the number while the switch means show it, so the value is
        // inverted: isAnnoy true leaves the switch off.
        setPhoneNumberAppearChecked(!hidePhoneNumber)
    }

    fun setVoiceMailUnreadCount(isActive: Boolean, unReadVoiceMailCount: Int) {
        updateVoiceMailUnreadCount(unReadVoiceMailCount, isActive)
    }

    /**
     * Cannot be cancelled; confirm clears the back stack and opens login, so the user must log in
     * again before the settings can be used.
     */
    internal fun showPasswordExpiredAlertDialog(message: String) {
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm) { _, _ ->
                FragmentManagerUtils.clearBackStack(parentFragmentManager)
                FreeSwitchAccountHelper.openLoginPage(parentFragmentManager, enterpriseUserId)
            }
            .create()

        alertDialog?.show()
    }

    /**
     * The tag is set before isChecked because setting isChecked fires the listener at once, and
     * the listener must already see a matching tag to skip the request.
     */
    private fun setAnonymousCallRejectionChecked(isChecked: Boolean) {
        binding!!.anonymousCallRejectionButton.also {
            it.tag = isChecked
            it.isChecked = isChecked
        }
    }

    fun setNotDisturbChecked(isChecked: Boolean) {
        binding!!.notDisturbButton.also {
            it.tag = isChecked
            it.isChecked = isChecked
        }
    }

    fun setVoiceMessagingChecked(isChecked: Boolean) {
        binding!!.voiceMessagingSwitch.also {
            it.tag = isChecked
            it.isChecked = isChecked
        }
        // The voice message row appears only while voice mail is on.
        binding!!.rlVoiceMessage.visibility = if (isChecked) View.VISIBLE else View.GONE

    }

    fun setPhoneNumberAppearChecked(isChecked: Boolean) {
        binding!!.phoneNumberAppearButton.also {
            it.tag = isChecked
            it.isChecked = isChecked
        }
    }

    /**
     * Example: active with 3 shows a badge reading 3 and stores 3 in DynamicData.FS_UNREAD_COUNT;
     * active with 0 hides the badge and stores 0.
     */
    fun updateVoiceMailUnreadCount(unReadVoiceMailCount: Int, isActive: Boolean) {
        if (isActive) {
            binding!!.tvBadgeCount.visibility =
                if (unReadVoiceMailCount > 0) View.VISIBLE else View.GONE
            binding!!.tvBadgeCount.text = unReadVoiceMailCount.toString()
            DynamicData.FS_UNREAD_COUNT = unReadVoiceMailCount

        } else {
            // When voice mail is off, only the shared count is reset and the badge view is left
            // untouched; it stays hidden while the voice message row is gone.
            DynamicData.FS_UNREAD_COUNT = 0
        }
    }

    /**
     * The confirm button has no handler, so closing the dialog leaves the screen as it is.
     */
    fun showErrorDialog(message: String) {
        alertDialog?.dismiss()
        alertDialog = AlertDialog.Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm, null)
            .create()

        alertDialog?.show()
    }

    /**
     * Used only after logout, so confirming sends the user to login with an empty back stack.
     */
    fun showSuccessDialog(message: String) {
        alertDialog?.dismiss()
        alertDialog = AlertDialog
            .Builder(context)
            .setTitle(R.string.app_name)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.confirm) { _, _ ->
                FragmentManagerUtils.clearBackStack(parentFragmentManager)
                FreeSwitchAccountHelper.openLoginPage(parentFragmentManager, enterpriseUserId)
            }.create()

        alertDialog?.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentCloudpbxAccountSettingBinding.inflate(inflater, container, false);
        return binding!!.root;
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissing here keeps a dialog from outliving the view it belongs to before binding is
        // released.
        alertDialog?.dismiss()

        binding = null
    }

    /**
     * Any exception, including the one binding!! throws once the view is destroyed, is ignored, so
     * a late result cannot crash the screen.
     */
    fun setProgressDialogVisible(isShow: Boolean) {
        try {
            binding!!.progressBar.visibility = if (isShow) View.VISIBLE else View.GONE
        } catch (e: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs only while attached to an activity; the config is fetched on every start, including
        // returns from the forward and password screens.
        activity?.run {
            ActivityUtils.hideBottomNav(this)
            viewModel.getExtensionConfig(
                sipPassword,
                sipAccount, sipDomain
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These three rows are part of the shared layout and stay hidden on this screen.
        binding!!.callWaitingLayout.visibility = View.GONE
        binding!!.localSentinelButton.visibility = View.GONE
        binding!!.biometricButton.visibility = View.GONE
        binding!!.backButton.setOnClickListener(backClickListener)
        binding!!.notDisturbButton.setOnCheckedChangeListener(notDisturbCheckedListener)
        binding!!.anonymousCallRejectionButton.setOnCheckedChangeListener(
            anonymousCallRejectionCheckedListener
        )
        binding!!.callForwardToButton.setOnClickListener(callForwardClickListener)

        binding!!.voiceMessagingSwitch.setOnCheckedChangeListener(voiceMessagingCheckedListener)
        binding!!.btnVoiceMessage.setOnClickListener(voiceMessageClickListener)

        binding!!.phoneNumberAppearButton.setOnCheckedChangeListener(
            phoneNumberAppearCheckedListener
        )
        binding!!.updatePasswordButton.setOnClickListener(updatePasswordClickListener)
        binding!!.logoutButton.setOnClickListener(logoutClickListener)

        // All collection is tied to the view lifecycle and stops at onDestroyView, so binding is
        // non-null whenever a collector runs. An expired password comes with the config result
        // (code 604), which FreeSwitchResultCollector turns into the password-expired dialog.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.extensionConfigFlow.collect { FreeSwitchResultCollector(this@FreeSwitchAccountSettingFragment).emit(it as FreeSwitchApiResult) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.notDisturbFlow.collect { collectNotDisturbResult(it as FreeSwitchApiResult) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.anonymousCallRejectionFlow.collect { collectAnonymousCallRejectionResult(it as FreeSwitchApiResult) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.voiceMailFlow.collect { collectVoiceMailResult(it as FreeSwitchApiResult) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.phoneNumberAppearedFlow.collect { collectPhoneNumberAppearResult(it as FreeSwitchApiResult) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // FreeSwitchVoiceMailCollector is passed as the flow collector itself, not wrapped in
            // a lambda like the other flows.
            viewModel.voiceMailUnreadFlow.collect(FreeSwitchVoiceMailCollector(this@FreeSwitchAccountSettingFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.logoutFlow.collect { collectLogoutResult(it as FreeSwitchApiResult) }
        }

        // Applied last, once all listeners and collectors are set on the view.
        applyInsets(binding!!.root, 3, false)
    }

}
