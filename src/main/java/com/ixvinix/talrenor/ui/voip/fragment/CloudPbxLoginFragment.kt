/*
 * Shows a cloud PBX login screen for the enterprise user whose id arrives in the fragment
 * arguments, and runs the login in a coroutine. attemptLogin checks the input, shows the progress
 * bar and launches doLogin, which calls the helper on the IO dispatcher and branches on the result
 * type. On success, a public account is first bound through saveAccount, then the device token and
 * the new voice message count are refreshed before a success dialog appears. onViewCreated reads
 * the stored account settings to choose between an editable and a fixed account field, and may
 * start biometric decryption of stored credentials.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.ui.callbacks.PayloadClickDispatcher
import app.util.ActivityUtils
import app.util.AppUtils
import app.util.CommonUtils2
import app.voip.VoipNotifications
import app.dialog.DialogHelper
import app.biometric.BiometricHelper
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ErrorResult
import app.chatroom.history.PasswordError
import app.chatroom.history.PasswordExpired
import app.chatroom.history.Success
import app.chatroom.history.Loading
import app.chatroom.history.SessionExpired
import ui.ViewUtils
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxLoginBinding
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import com.ixvinix.talrenor.ui.voip.component.VoipUser
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CloudPbxLoginFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView; reading binding outside
     * that window throws because of the non-null assertion.
     */
    private var _binding: FragmentCloudpbxLoginBinding? = null
    internal val binding get() = _binding!!

    /**
     * Set in onViewCreated from preferences; it decides whether the account field is editable,
     * whether a successful login must also bind the account, and it is forwarded to the
     * password-expired screen.
     */
    internal var isPublicAccount = false
    /**
     * Created only for non-public accounts that have a stored account id; its prompt is cancelled
     * in onStop and the reference is dropped in onDestroyView.
     */
    internal var biometricAuth : BiometricHelper? = null


    /**
     * Assigned in onCreate, so reading it earlier throws; a missing argument leaves it as an empty
     * string rather than null.
     */
    internal lateinit var enterpriseUserId: String

    companion object {
        const val TAG = "CloudPbxLoginFragment"
        const val BUNDLE_KEY_ENTERPRISE_USER_ID = "BUNDLE_KEY_ENTERPRISE_USER_ID"
    }

    /**
     * Runs the helper call on the IO dispatcher, then invokes onResult back on the caller's
     * dispatcher.
     */
    suspend fun checkPublicAccount(account: String, onResult: suspend (AccountSettingResult<*>) -> Unit) {
        val result = withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.checkPublicAccount(requireContext(), account)
        }
        onResult(result)
    }

    /**
     * requireContext is evaluated inside the IO block, so it throws if the fragment is detached by
     * then.
     */
    suspend fun login(userId: String, account: String, password: String): AccountSettingResult<*> =
        withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.login(requireContext(), userId, account, password)
        }

    suspend fun updateDeviceToken(userId: String): AccountSettingResult<*> =
        withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.updateDeviceToken(requireContext(), userId)
        }

    suspend fun getNewVoiceMessageCount(userId: String): AccountSettingResult<*> =
        withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.getNewVoiceMessageCount(requireContext(), userId)
        }

    /**
     * Each failure branch hides the progress bar and returns early; only Success falls through to
     * the token refresh, the voice message count and the success dialog.
     */
    suspend fun doLogin(userId: String, account: String, password: String, remember: Boolean) {
        when (val result = login(userId, account, password)) {
            // With remember set, a wrong password clears the field and reopens the keyboard
            // instead of showing an error dialog.
            PasswordError -> {
                if (remember) {
                    binding.passwordEditText.setText("")
                    CommonUtils2.showKeyboardForView(requireContext(), binding.passwordEditText)
                } else {
                    showErrorDialog(getString(R.string.password_error))
                }
                binding.progressBar.visibility = View.GONE
                return
            }
            is ErrorResult -> {
                DialogHelper.showWithPositiveButton(
                    AlertDialog.Builder(context)
                        .setTitle(R.string.app_name)
                        .setMessage(result.message),
                    R.string.confirm,
                    null
                )
                binding.progressBar.visibility = View.GONE
                return
            }
            // Hands the typed account and password to the password-expired screen; the first key
            // has the same value as BUNDLE_KEY_ENTERPRISE_USER_ID.
            PasswordExpired -> {
                val bundle = Bundle().apply {
                    putString("BUNDLE_KEY_ENTERPRISE_USER_ID", userId)
                    putString("BUNDLE_KEY_INPUT_ACCOUNT", account)
                    putString("BUNDLE_KEY_INPUT_PASSWORD", password)
                    putBoolean("BUNDLE_KEY_IS_PUBLIC_ACC", isPublicAccount)
                    putBoolean("BUNDLE_KEY_IS_FROM_LOGIN", true)
                }
                CommonUtils2.replaceFragment(parentFragmentManager, CloudPbxPasswordExpiredFragment(), R.id.fragmentArea, bundle)
                binding.progressBar.visibility = View.GONE
                return
            }
            // These results end the attempt without any message to the user.
            Loading, SessionExpired -> {
                binding.progressBar.visibility = View.GONE
                return
            }
            is Success<*> -> {
                // A public account must also be bound before the login counts
                if (isPublicAccount) {
                    // saveAccount has already hidden the progress bar on failure, so only the
                    // stored account info needs clearing here.
                    if (!saveAccount(account)) {
                        CloudPBXAccountHelper.clearAccountInfo(requireContext(), userId)
                        return
                    }
                    // Runs on the application scope, so the reload is not cancelled when this
                    // fragment's view goes away.
                    ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope)
                }
            }
        }

        // The token result is ignored; login continues whether or not the update succeeded.
        updateDeviceToken(userId)
        val countResult = getNewVoiceMessageCount(userId)
        if (countResult is Success<*>) {
            // Stored in shared state that syncContactsAndExit reads later; non-Int data gives 0,
            // and a failed request keeps the previous count.
            DynamicData.CPBX_NVM_COUNT = (countResult.data as? Int) ?: 0
        }

        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.MessagePlusMessage)
        builder.setMessage(context?.getString(R.string.cpbx_login_success))
        builder.setCancelable(false)
        // The listener receives remember and the password so the confirm click can act on them.
        builder.setPositiveButton(R.string.confirm, CloudPbxDialogClickListener(this, remember, password))
        builder.create()
        builder.show()
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Binds enterpriseUserId to the account on the IO dispatcher and, on success, saves the
     * account in enterprise preferences and returns true; every other result hides the progress
     * bar and returns false, with an error dialog only for ErrorResult.
     */
    suspend fun saveAccount(account: String): Boolean {
        val result = withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.bindAccount(requireContext(), enterpriseUserId, account)
        }
        when (result) {
            is ErrorResult -> {
                binding.progressBar.visibility = View.GONE
                showErrorDialog(result.message)
            }
            is Success<*> -> {
                EnterprisePreferences.getInstance(context).setCpbxAccount(enterpriseUserId, account)
                return true
            }
            else -> binding.progressBar.visibility = View.GONE
        }
        return false
    }

    /**
     * An empty account or password shows a dialog and returns before the progress bar appears or
     * any request starts.
     */
    fun attemptLogin(account: String, pwd: String, remember: Boolean) {
        if (TextUtils.isEmpty(account)) {
            AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.please_enter_email)
                .setPositiveButton(R.string.confirm, CloudPbxLoginDialogListener(this, 2))
                .create().show()
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.pleaseInputCorrectPwd)
                .setPositiveButton(R.string.confirm, CloudPbxLoginDialogListener(this, 3))
                .create().show()
            return
        }
        binding.progressBar.visibility = View.VISIBLE
        CommonUtils2.hideKeyboardForView(context, binding.passwordEditText)

        // Launched on the main dispatcher so doLogin can touch views, and tied to the view
        // lifecycle so it is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            doLogin(enterpriseUserId, account, pwd, remember)
        }
    }

     /**
      * If phonebook access was already granted, it skips the question and goes straight to
      * syncContactsAndExit; otherwise it shows a non-cancelable dialog with OK and Skip.
      */
     fun checkPhonebookPermission() {
        val context = requireContext()
        if (VoipPreferences.getInstance(context).isCpbxAccessPhonebook()) {
            syncContactsAndExit()
            return
        }

        val alertDialog = AlertDialog.Builder(activity).apply {
            setTitle(R.string.MessagePlusMessage)
            setMessage(R.string.allow_cpbx_access_phonebook_alert_message)
            setCancelable(false)
            setPositiveButton(R.string.ok, CloudPbxLoginDialogListener(this@CloudPbxLoginFragment, 0))
            setNegativeButton(R.string.skip, CloudPbxLoginDialogListener(this@CloudPbxLoginFragment, 1))
            create()
        }
        alertDialog.show()
    }

     /**
      * Posts the new voice message notification and broadcast only when the stored count is above
      * zero and a context is still attached; the back stack is popped in every case.
      */
     fun syncContactsAndExit() {
        if (DynamicData.CPBX_NVM_COUNT > 0) {
            val voipUser = VoipUser.createByNameAndPhone(4, null, null, false)
            voipUser.enterpriseAccountId = enterpriseUserId
            context?.let {
                VoipNotifications.showNewVoiceMessageNotification(it, voipUser, DynamicData.CPBX_NVM_COUNT)
                AppUtils.broadcastFriendsMessage(it, null, null, true, 117, 48)
            }
        }
        CommonUtils2.popBackStack(parentFragmentManager)
    }

     /**
      * Both helper calls configure and show through the same builder.
      */
     fun showErrorDialog(message: String) {
        AlertDialog.Builder(activity).apply {
            DialogHelper.showMessageDialog(this, R.string.MessagePlusMessage, message, false)
            DialogHelper.showWithPositiveButton(this, R.string.confirm, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.debug(TAG, "onCreate")
        enterpriseUserId = arguments?.getString(BUNDLE_KEY_ENTERPRISE_USER_ID) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        LogUtil.debug(TAG, "onCreateView")
        _binding = FragmentCloudpbxLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.debug(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.debug(TAG, "onDestroyView")
        biometricAuth = null
        // Cleared so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onResume() {
        LogUtil.debug(TAG, "onResume")
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden when returning to this
        // screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Cancels any open biometric prompt when the fragment stops.
        biometricAuth?.prompt?.cancelAuthentication()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.debug(TAG, "onViewCreated")

        binding.confirmButton.setOnClickListener(
            PayloadClickDispatcher(
                8,
                view,
                this
            )
        )
        binding.skipButton.setOnClickListener(CloudPbxLoginClickListener(this, 0))

        // startIdx marks where the warning begins, so only the warning is colored; with a
        // 10-character header and a 5-character warning, the span covers 10 to 15.
        binding.header3.text = SpannableStringBuilder().apply {
            append(getString(R.string.cpbx_login_header_3))
            val startIdx = length
            append(getString(R.string.cpbx_login_header_3_warning))
            setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.status_red)), startIdx, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        val accountId = EnterprisePreferences.getInstance(requireContext()).getCpbxAccount(enterpriseUserId)
        isPublicAccount = EnterprisePreferences.getInstance(requireContext()).isCpbxAccPublic(enterpriseUserId)
        if (isPublicAccount) {
            binding.accountEditTextLayout.visibility = View.VISIBLE
            binding.accountText.visibility = View.GONE
            binding.accountEditText.setText(accountId)
        } else {
            binding.accountEditTextLayout.visibility = View.GONE
            binding.accountText.visibility = View.VISIBLE
            binding.accountText.text = accountId
        }

        binding.serviceTermBtn.apply {
            // xor flips the underline flag relative to the button's current paint flags.
            paintFlags = paintFlags xor Paint.UNDERLINE_TEXT_FLAG
        }
        binding.serviceTermBtn.setOnClickListener(CloudPbxLoginClickListener(this, 1))

        binding.btnForgetPwd.also {
            // or always sets the underline flag whatever its prior state.
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            it.setOnClickListener(CloudPbxLoginClickListener(this, 2))
            // Hidden when no account is stored or the account is public.
            it.visibility = if (TextUtils.isEmpty(accountId) || isPublicAccount) View.GONE else View.VISIBLE
        }

        // An empty stored account id still passes this check; only null skips biometric setup.
        if (!isPublicAccount && accountId != null) {
            biometricAuth = BiometricHelper(null, this) { FragmentResultHandler(this, 5)(it) }
            val context = requireContext()
            val biometricManager = BiometricManager.from(context)

            val canAuth = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)
            // Decryption is attempted only when strong biometrics are available and enrolled.
            if (canAuth == BiometricManager.BIOMETRIC_SUCCESS) {
                // The stored pair holds the IV at index 0 and the ciphertext at index 1; a null
                // result means nothing is stored, so no prompt appears.
                CloudPBXAccountHelper.getCPBXBiaoAuth(context, enterpriseUserId, accountId)?.let {
                    val iv = it[0]
                    val ciphertext = it[1]
                    biometricAuth?.startDecryption(context, getString(R.string.biometric_cpbx_login), ciphertext, iv)
                }
            }
        }

        ViewUtils.setupWindowInsets(binding.root, 2, true)
    }
}
