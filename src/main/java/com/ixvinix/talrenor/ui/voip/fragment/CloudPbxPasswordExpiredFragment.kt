/*
 * Shows the screen for an expired cloud PBX password and wraps the account calls it needs as
 * suspend functions that run CloudPBXAccountHelper on the IO dispatcher. Caller-supplied values
 * (enterprise user id, typed password, account, public-account and from-login flags) are read
 * lazily from the fragment arguments. The cancel and confirm buttons hand off to
 * CloudPbxPasswordExpiredClickListener. Back presses go through navigateBack. A BiometricHelper
 * feeding FragmentResultHandler is created only for non-public accounts, and the binding, dialog
 * and biometric helper are released together in onDestroyView.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.chatroom.history.ErrorResult
import app.chatroom.history.Success
import app.biometric.BiometricHelper
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxPasswordExpiredBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.ActivityUtils
import app.util.CommonUtils2
import ui.ViewUtils

class CloudPbxPasswordExpiredFragment : Fragment() {

    companion object {
        const val TAG = "CloudPbxPasswordExpiredFragment"
        const val BUNDLE_KEY_ENTERPRISE_USER_ID: String = "BUNDLE_KEY_ENTERPRISE_USER_ID"
        const val BUNDLE_KEY_INPUT_PASSWORD: String = "BUNDLE_KEY_INPUT_PASSWORD"
        const val BUNDLE_KEY_INPUT_ACCOUNT: String = "BUNDLE_KEY_INPUT_ACCOUNT"
        const val BUNDLE_KEY_IS_BINDING_PUBLIC_ACC: String = "BUNDLE_KEY_IS_PUBLIC_ACC"
        const val BUNDLE_KEY_IS_FROM_LOGIN: String = "BUNDLE_KEY_IS_FROM_LOGIN"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws a NullPointerException
     * outside that window.
     */
    internal var _binding: FragmentCloudpbxPasswordExpiredBinding? = null
    internal val binding: FragmentCloudpbxPasswordExpiredBinding get() = _binding!!
    var biometricPrompt: BiometricHelper? = null
    internal var dialog: AlertDialog? = null

    /**
     * Each argument is read once, on first access, and a missing bundle or key yields an empty
     * string or false.
     */
    val enterpriseUserId: String by lazy { arguments?.getString(BUNDLE_KEY_ENTERPRISE_USER_ID) ?: "" }
    internal val inputPassword: String by lazy { arguments?.getString(BUNDLE_KEY_INPUT_PASSWORD) ?: "" }
    internal val account: String by lazy { arguments?.getString(BUNDLE_KEY_INPUT_ACCOUNT) ?: "" }
    /**
     * The constant's stored key string differs from its name, so callers must put the value under
     * the constant itself.
     */
    internal val isBindingCPBXPublicAcc: Boolean by lazy { arguments?.getBoolean(BUNDLE_KEY_IS_BINDING_PUBLIC_ACC) ?: false }
    private val fromLogin: Boolean by lazy { arguments?.getBoolean(BUNDLE_KEY_IS_FROM_LOGIN) ?: false }

    // Stores the account on success; on failure hides the progress bar and shows the error message
    internal suspend fun bindPublicAccount(account: String): Boolean {
        // requireContext is evaluated inside the IO block and throws IllegalStateException if the
        // fragment is detached by then.
        val result = withContext(Dispatchers.IO) {
            CloudPBXAccountHelper.bindPublicAccount(requireContext(), enterpriseUserId, account)
        }
        // Any result that is neither Success nor ErrorResult falls through to return false with no
        // dialog shown.
        if (result is Success<*>) {
            EnterprisePreferences.getInstance(context).setCpbxAccount(enterpriseUserId, account)
            return true
        }
        if (result is ErrorResult) {
            binding!!.progressBar.visibility = View.GONE
            // Kept in a field so onDestroyView can dismiss it. Being non-cancelable, it closes
            // only through the positive button's listener.
            dialog = AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(result.message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, CloudPbxPasswordExpiredDialogListener(this, 2))
                .create()
            dialog?.show()
        }
        return false
    }

    /**
     * Returns whatever the helper returns, switched onto the IO dispatcher.
     */
    internal suspend fun updateDeviceToken(token: String) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.updateDeviceToken(requireContext(), enterpriseUserId, token)
    }

    internal suspend fun updatePassword(
        context: Context,
        account: String,
        oldPassword: String,
        newPassword: String
    ) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.updatePassword(context, account, oldPassword, newPassword)
    }

    /**
     * When opened from login, the stack is unwound by CloudPbxLoginFragment's class name,
     * inclusive. Otherwise a single entry is popped.
     */
    fun navigateBack() {
        if (fromLogin) {
            CommonUtils2.popBackStackInclusiveByName(parentFragmentManager, CloudPbxLoginFragment::class.java.name)
        } else {
            CommonUtils2.popBackStack(parentFragmentManager)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.debug(TAG, "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.debug(TAG, "onCreateView")

        _binding = FragmentCloudpbxPasswordExpiredBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.debug(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.debug(TAG, "onDestroyView")
        // Dismissing here keeps an open dialog from outliving the view that created it.
        dialog?.dismiss()
        biometricPrompt = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom navigation stays hidden after returning from another
        // screen.
        ActivityUtils.hideBottomNav(activity)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.debug(TAG, "onViewCreated")

        // Bound to viewLifecycleOwner, the callback is removed automatically when the view is
        // destroyed, and it routes system back through navigateBack.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateBack()
                }
            }
        )

        binding!!.cancelButton.setOnClickListener(CloudPbxPasswordExpiredClickListener(this, 0))
        binding!!.confirmButton.setOnClickListener(CloudPbxPasswordExpiredClickListener(this, 1))

        // Public accounts get no biometric helper, so biometricPrompt stays null for them.
        val isPublicAcc = EnterprisePreferences.getInstance(requireContext()).isCpbxAccPublic(enterpriseUserId)
        if (!isPublicAcc) {
            biometricPrompt = BiometricHelper(null, this) { FragmentResultHandler(this, 6)(it) }
        }

        ViewUtils.applyInsets(binding!!.root, 2, true)
    }
}
