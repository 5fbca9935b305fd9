/*
 * Shows and edits the Cloud PBX account settings for the enterprise account passed in the
 * arguments. It reads each setting through CloudPBXAccountHelper on the IO dispatcher and mirrors
 * it onto a switch. onStart loads all settings in one coroutine behind the progress bar, and
 * onViewCreated wires listeners that send user toggles back and revert the switch when an error is
 * confirmed. Each switch's tag holds the last value set from code, and its listener returns early
 * when the new checked state equals that tag, so values set by code are not sent again.
 * handleResult is the shared step that turns an AccountSettingResult into an error dialog, a
 * return to the login page, or a success callback.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ErrorResult
import app.chatroom.history.Loading
import app.chatroom.history.SessionExpired
import app.chatroom.history.Success
import app.chatroom.history.PasswordError
import app.chatroom.history.PasswordExpired
import app.biometric.EncryptSuccess
import androidx.core.os.bundleOf
import app.voip.CallHelper
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import app.biometric.BiometricHelper
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxAccountSettingBinding
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.ActivityUtils
import app.util.CommonUtils2
import ui.ViewUtils

class CloudPbxAccountSettingFragment : Fragment() {
    private var _binding: FragmentCloudpbxAccountSettingBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, which is why setProgressDialogVisible guards
     * its access.
     */
    internal val binding get() = _binding!!
    /**
     * Scoped to the activity, so the forwarding state outlives this fragment's view and is shared
     * with anything else using the same activity and factory.
     */
    internal val vm: CloudPbxCallForwardingViewModel by activityViewModels {
        CloudPbxCallForwardingViewModel.Factory
    }
    internal lateinit var enterpriseUserId: String
    internal var biometricPrompt: BiometricHelper? = null
    internal var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log(TAG, "onCreate")
        // Falls back to an empty string when the argument is missing, and that value is then
        // passed to every helper and preference call.
        enterpriseUserId = arguments?.getString(BUNDLE_KEY_ENTERPRISE_USER_ID) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCloudpbxAccountSettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        LogUtil.log(TAG, "onStart")
        super.onStart()
        activity?.let {
            ActivityUtils.hideBottomNav(it)
            val context = requireContext()
            // Runs in the view's lifecycle scope, so the whole load is cancelled if the view is
            // destroyed, and it reruns on every onStart, for example when returning from the
            // forwarding page. Each fetch finishes before the next starts, because every wrapper
            // suspends until its IO work returns.
            viewLifecycleOwner.lifecycleScope.launch {
                setProgressDialogVisible(View.VISIBLE)
                // Forwarding has no switch here; only the view model is told, and its observer
                // below just logs.
                vm.setCallForwardingActive(isCallForwardingEnabled(context))
                handleResult(getDoNotDisturb(context)) { result -> setNotDisturb(result.data) }
                // The server value is "blocking", so the switch shows the inverse: blocking true
                // leaves "phone number appears" off.
                handleResult(getCallingLineIDDeliveryBlocking(context)) { result ->
                    setPhoneNumberAppear(!result.data)
                }
                handleResult(getAnonymousCallRejection(context)) { result ->
                    setAnonymousCallRejection(result.data)
                }
                handleResult(getCallWaiting(context)) { result -> setCallWaiting(result.data) }
                // The voice message result is kept because the unread count below depends on
                // whether the feature is on. On an error it is shown as off once the dialog is
                // confirmed.
                val voiceMessage = doApiResult(
                    getVoiceMessage(context),
                    { setVoiceMessage(false) }) { result -> setVoiceMessage(result.data) }
                val voiceMessageEnabled = voiceMessage is Success<*> && voiceMessage.data == true
                // If voice messaging is off or failed, the count call still runs but
                // setVoiceMessageUnreadCount only resets the shared counter to 0.
                handleResult(getNewVoiceMessageCount(context)) { result ->
                    setVoiceMessageUnreadCount(voiceMessageEnabled, result.data)
                }
                // The local sentinel comes from local preferences, not from the server.
                setLocalSentinel(
                    EnterprisePreferences.getInstance(context).isLocalSentinelOn(enterpriseUserId)
                )
                // An ErrorResult here does not stop the sequence; a later error dismisses and
                // replaces an earlier dialog that is still open.
                setProgressDialogVisible(View.GONE)
            }
        }
    }

    override fun onResume() {
        LogUtil.log(TAG, "onResume")
        super.onResume()
    }

    override fun onPause() {
        LogUtil.log(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        LogUtil.log(TAG, "onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        LogUtil.log(TAG, "onDestroyView")
        super.onDestroyView()
        // Dismissing here keeps an open error dialog from outliving the view whose callbacks it
        // would touch.
        alertDialog?.dismiss()
        // Clearing the helper makes later biometric switch changes return early.
        biometricPrompt = null
        _binding = null
    }

    override fun onDestroy() {
        LogUtil.log(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.log(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)

        binding.backButton.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.notDisturbButton.setOnCheckedChangeListener { button, isChecked ->
            // The tag holds the value set by code, so only user changes are sent
            if (button.tag == isChecked) return@setOnCheckedChangeListener
            val context = requireContext()
            viewLifecycleOwner.lifecycleScope.launch {
                // On failure the switch is put back to its previous state only when the user
                // confirms the dialog. On success the tag is updated, so setting isChecked again
                // does not loop back into this listener.
                handleResult(updateDoNotDisturb(context, isChecked), { setNotDisturb(!isChecked) }) {
                    setNotDisturb(isChecked)
                }
            }
        }
        binding.callForwardToButton.setOnClickListener {
            CommonUtils2.replaceFragmentByClass(
                parentFragmentManager, CloudPbxForwardFragment::class.java, R.id.fragmentArea, bundleOf(BUNDLE_KEY_ENTERPRISE_USER_ID to enterpriseUserId)
            )
        }
        binding.phoneNumberAppearButton.setOnCheckedChangeListener { button, isChecked ->
            if (button.tag == isChecked) return@setOnCheckedChangeListener
            val context = requireContext()
            viewLifecycleOwner.lifecycleScope.launch {
                // The switch means "number appears", so the inverse is sent: turning it on sends
                // blocking false.
                handleResult(
                    updateCallingLineIDDeliveryBlocking(context, !isChecked),
                    { setPhoneNumberAppear(!isChecked) }) {
                    setPhoneNumberAppear(isChecked)
                }
            }
        }
        binding.anonymousCallRejectionButton.setOnCheckedChangeListener { button, isChecked ->
            if (button.tag == isChecked) return@setOnCheckedChangeListener
            val context = requireContext()
            viewLifecycleOwner.lifecycleScope.launch {
                handleResult(
                    updateAnonymousCallRejection(context, isChecked),
                    { setAnonymousCallRejection(!isChecked) }) {
                    setAnonymousCallRejection(isChecked)
                }
            }
        }
        binding.callWaitingButton.setOnCheckedChangeListener { button, isChecked ->
            if (button.tag == isChecked) return@setOnCheckedChangeListener
            val context = requireContext()
            viewLifecycleOwner.lifecycleScope.launch {
                handleResult(updateCallWaiting(context, isChecked), { setCallWaiting(!isChecked) }) {
                    setCallWaiting(isChecked)
                }
            }
        }
        binding.updatePasswordButton.setOnClickListener {
            CommonUtils2.replaceFragmentByClass(
                parentFragmentManager, CloudPbxPasswordFragment::class.java, R.id.fragmentArea, bundleOf(BUNDLE_KEY_ENTERPRISE_USER_ID to enterpriseUserId)
            )
        }
        binding.voiceMessagingSwitch.setOnCheckedChangeListener { button, isChecked ->
            if (button.tag == isChecked) return@setOnCheckedChangeListener
            val context = requireContext()
            viewLifecycleOwner.lifecycleScope.launch {
                handleResult(
                    updateVoiceMessagingActive(context, isChecked),
                    { setVoiceMessage(!isChecked) }) {
                    setVoiceMessage(isChecked)
                }
            }
        }
        binding.btnVoiceMessage.setOnClickListener {
            // On a public device, the page goes back to the login page. On a dedicated device, the
            // voice mail box is called (its feature code).
            if (EnterprisePreferences.getInstance(requireContext())
                    .isCpbxAccPublic(enterpriseUserId) // 共機設備
            ) {
                // Read once into a local so that popping and opening the login page use the same
                // manager.
                val parentFragmentManager = parentFragmentManager
                CommonUtils2.popBackStack(parentFragmentManager)
                CloudPBXAccountHelper.openLoginPage(parentFragmentManager, enterpriseUserId)
            } else { // 專機設備
                // The first feature code is dialled as the target number, and the user is tied to
                // this page's enterprise account before the call starts. The page then closes.
                val voipUser = VoipUser.createByNameAndPhone(4, getString(R.string.cpbx_voice_message), ServerUrls.featureCodes[0], true)
                    .apply { enterpriseAccountId = enterpriseUserId }
                CallHelper.startCall(requireActivity(), voipUser)
                parentFragmentManager.popBackStack()
            }
        }
        binding.localSentinelButton.setOnCheckedChangeListener { button, isChecked ->
            if (button.tag == isChecked) return@setOnCheckedChangeListener
            // Only stored locally; there is no server call and so no revert path.
            EnterprisePreferences.getInstance(requireContext())
                .setLocalSentinelOn(enterpriseUserId, isChecked)
            setLocalSentinel(isChecked)
        }
        binding.logoutButton.setOnClickListener {
            val context = requireContext()
            // logout always yields Success, so the page is popped unless the helper throws.
            viewLifecycleOwner.lifecycleScope.launch {
                setProgressDialogVisible(View.VISIBLE)
                handleResult(logout(context)) {
                    CommonUtils2.popBackStack(parentFragmentManager)
                }
                setProgressDialogVisible(View.GONE)
            }
        }

        // Check Public Device
        if (EnterprisePreferences.getInstance(requireContext()).isCpbxAccPublic(enterpriseUserId)) {
            // The biometric listener and helper are only created when the account is not marked
            // public, so biometricPrompt stays null otherwise.
            binding.biometricButton.isVisible = false
        } else {
            binding.biometricButton.isVisible = true
            binding.biometricButton.setOnCheckedChangeListener { _, isChecked ->
                val biometricHelper = biometricPrompt ?: return@setOnCheckedChangeListener
                if (binding.biometricButton.tag == isChecked) return@setOnCheckedChangeListener
                if (isChecked) {
                    // The stored password, or an empty string when none is stored, is what gets
                    // encrypted when the user enables the switch.
                    biometricHelper.startEncryption(requireContext(), getString(R.string.biometric_cpbx_login), getString(R.string.cancel),
                        EnterprisePreferences.getInstance(requireContext()).getCpbxPassword(enterpriseUserId) ?: "")
                } else {
                    CloudPBXAccountHelper.clearCPBXBiaoAuth(requireContext(), enterpriseUserId)
                }
            }
            // Biometric initialization
            biometricPrompt = BiometricHelper(null, this) { state ->
                if (state is EncryptSuccess) CloudPBXAccountHelper.setCPBXBiaoAuth(requireContext(), enterpriseUserId,
                    EnterprisePreferences.getInstance(requireContext()).getCpbxAccount(enterpriseUserId)!!, state.iv, state.encryptText)
                setBiometricChecked(state is EncryptSuccess)
            }
        }

        // Only logs the forwarding state; nothing in the view depends on it.
        vm.isCallForwardingActive.observe(viewLifecycleOwner) { isActive ->
            if (isActive) {
                LogUtil.d(TAG, "Call forwarding is active - Observer")
            } else {
                LogUtil.d(TAG, "Call forwarding is not active - Observer")
            }
        }

        // Change Language
        val root = binding.root
        ViewUtils.changeLanguage(root, 3, false)
    }

    /**
     * Dispatches on the result type. SessionExpired leaves the page for login; ErrorResult shows a
     * non-cancelable dialog whose confirm button runs onError; Loading, PasswordError and
     * PasswordExpired are ignored; Success runs onSuccess. The default onError only hides the
     * progress bar, so callers that must revert a switch pass their own.
     */
    fun <T> handleResult(
        result: AccountSettingResult<T>,
        onError: (AccountSettingResult<T>) -> Unit = { setProgressDialogVisible(View.GONE) },
        onSuccess: (Success<T>) -> Unit
    ) {
        when (result) {
            SessionExpired -> {
                // Session is no longer valid, go back to the login page
                val parentFragmentManager = parentFragmentManager
                CommonUtils2.popBackStack(parentFragmentManager)
                CloudPBXAccountHelper.openLoginPage(parentFragmentManager, enterpriseUserId)
            }

            is ErrorResult -> {
                alertDialog?.dismiss()
                // At most one dialog is held; any earlier one is dismissed first so the field
                // always refers to the visible dialog.
                alertDialog = AlertDialog.Builder(requireContext()).setTitle(R.string.app_name)
                    .setMessage(result.message).setCancelable(false)
                    .setPositiveButton(R.string.confirm) { _, _ -> onError(result) }.create()
                alertDialog?.show()
            }

            Loading, PasswordError, PasswordExpired -> {}

            is Success<T> -> onSuccess(result)
        }
    }

    /**
     * Same handling as handleResult, but hands the result back so the caller can inspect it
     * afterwards, as onStart does for voice messaging.
     */
    private fun <T> doApiResult(
        result: AccountSettingResult<T>,
        onError: (AccountSettingResult<T>) -> Unit,
        onSuccess: (Success<T>) -> Unit
    ): AccountSettingResult<T> {
        handleResult(result, onError, onSuccess)
        return result
    }

    /**
     * Each get and update wrapper runs the blocking helper call on Dispatchers.IO and resumes the
     * caller's coroutine with the helper's result.
     */
    private suspend fun getAnonymousCallRejection(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getAnonymousCallRejection(context, enterpriseUserId)
    }

    private suspend fun getCallForwardingAlways(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getCallForwardingAlways(context, enterpriseUserId)
    }

    private suspend fun getCallForwardingBusy(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getCallForwardingBusy(context, enterpriseUserId)
    }

    private suspend fun getCallForwardingNoAnswer(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getCallForwardingNoAnswer(context, enterpriseUserId)
    }

    private suspend fun getCallForwardingNotReachable(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getCallForwardingNotReachable(context, enterpriseUserId)
    }

    private suspend fun getCallWaiting(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getCallWaiting(context, enterpriseUserId)
    }

    private suspend fun getCallingLineIDDeliveryBlocking(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getCallingLineIDDeliveryBlocking(context, enterpriseUserId)
    }

    private suspend fun getDoNotDisturb(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getDoNotDisturb(context, enterpriseUserId)
    }

    internal suspend fun getNewVoiceMessageCount(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getNewVoiceMessageCount(context, enterpriseUserId)
    }

    private suspend fun getVoiceMessage(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.getVoiceMessage(context, enterpriseUserId)
    }

    /**
     * True if any of the four forwarding rules returned Success with data true; error results
     * count as off. For example, busy = true with the others false gives true, and four errors
     * give false. The four calls run one after another, not in parallel.
     */
    private suspend fun isCallForwardingEnabled(context: Context) = withContext(Dispatchers.IO) {
        listOf(
            getCallForwardingAlways(context),
            getCallForwardingBusy(context),
            getCallForwardingNoAnswer(context),
            getCallForwardingNotReachable(context)
        ).any { it is Success<*> && it.data == true }
    }

    /**
     * The helper's own outcome is discarded; a Success(Unit) is returned so the caller can use the
     * usual handleResult path.
     */
    private suspend fun logout(context: Context) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.logout(context, enterpriseUserId)
        Success(Unit)
    }

    private suspend fun updateAnonymousCallRejection(context: Context, enable: Boolean) =
        withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.updateAnonymousCallRejection(context, enterpriseUserId, enable)
        }

    private suspend fun updateCallWaiting(context: Context, enable: Boolean) =
        withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.updateCallWaiting(context, enterpriseUserId, enable)
        }

    private suspend fun updateCallingLineIDDeliveryBlocking(context: Context, enable: Boolean) =
        withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.updateCallingLineIDDeliveryBlocking(context, enterpriseUserId, enable)
        }

    private suspend fun updateDoNotDisturb(context: Context, enable: Boolean) =
        withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.updateDoNotDisturb(context, enterpriseUserId, enable)
        }

    private suspend fun updateVoiceMessagingActive(context: Context, enable: Boolean) =
        withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.updateVoiceMessagingActive(context, enterpriseUserId, enable)
        }

    /**
     * The tag is set before isChecked because changing isChecked fires the listener synchronously,
     * and the listener compares against the tag. The same order holds in every setter below.
     */
    private fun setAnonymousCallRejection(isChecked: Boolean) {
        binding.anonymousCallRejectionButton.tag = isChecked
        binding.anonymousCallRejectionButton.isChecked = isChecked
    }

    private fun setCallWaiting(isChecked: Boolean) {
        binding.callWaitingButton.tag = isChecked
        binding.callWaitingButton.isChecked = isChecked
    }

    private fun setLocalSentinel(isChecked: Boolean) {
        binding.localSentinelButton.tag = isChecked
        binding.localSentinelButton.isChecked = isChecked
    }

    private fun setNotDisturb(isChecked: Boolean) {
        binding.notDisturbButton.tag = isChecked
        binding.notDisturbButton.isChecked = isChecked
    }

    private fun setPhoneNumberAppear(isChecked: Boolean) {
        binding.phoneNumberAppearButton.tag = isChecked
        binding.phoneNumberAppearButton.isChecked = isChecked
    }

    /**
     * Also shows the voice message row only while the feature is on.
     */
    internal fun setVoiceMessage(isChecked: Boolean) {
        binding.voiceMessagingSwitch.tag = isChecked
        binding.voiceMessagingSwitch.isChecked = isChecked
        if (isChecked) {
            binding.rlVoiceMessage.visibility = View.VISIBLE
            return
        }
        binding.rlVoiceMessage.visibility = View.GONE
    }

    /**
     * With the feature on, the count is shown and stored in the shared counter, and the badge is
     * hidden when the count is 0 or below. For example, 3 shows "3" and stores 3. With the feature
     * off, the badge is left unchanged and the counter is set to 0.
     */
    internal fun setVoiceMessageUnreadCount(isEnabled: Boolean, count: Int) {
        if (isEnabled) {
            binding.tvBadgeCount.isVisible = count > 0
            binding.tvBadgeCount.text = count.toString()
            DynamicData.CPBX_NVM_COUNT = count
            return
        }
        DynamicData.CPBX_NVM_COUNT = 0
    }

    /**
     * Called from coroutines that can outlive the binding; the binding getter throws a
     * NullPointerException after onDestroyView, which is logged instead of crashing.
     */
    fun setProgressDialogVisible(visible: Int) {
        try { // In case the page was closed
            binding.progressBar.visibility = visible
        } catch (t: Exception) {
            LogUtil.e(TAG, if (t.message != null) t.message!! else "")
        }
    }

    fun setBiometricChecked(isChecked: Boolean) {
        // The tag keeps the listener from acting on this change
        binding.biometricButton.tag = isChecked
        binding.biometricButton.isChecked = isChecked
    }

    companion object {
        /**
         * The same key reads this page's argument and passes the account on to the forwarding and
         * password pages.
         */
        const val BUNDLE_KEY_ENTERPRISE_USER_ID: String = "BUNDLE_KEY_ENTERPRISE_USER_ID"
        private const val TAG = "CloudPbxAccountSettingFragment"
    }
}
