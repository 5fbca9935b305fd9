/*
 * Lets the user change the cloud PBX password through three masked fields, with back and confirm
 * handled by CloudPbxPasswordClickListener and updatePassword running the helper on the IO
 * dispatcher. The enterprise user id is read in onCreate, before the view exists, because
 * onViewCreated needs it to look up the account. For non-public accounts on devices with strong
 * biometrics, it loads a stored secret key and encrypted password and starts a decryption prompt.
 * The outcome of that prompt is delivered to FragmentResultHandler. View-bound state is dropped in
 * onDestroyView.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.fragment.app.Fragment
import app.biometric.BiometricHelper
import com.talrenor.R
import com.talrenor.databinding.FragmentCloudpbxPasswordBinding
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui.ViewUtils

class CloudPbxPasswordFragment : Fragment() {

    companion object {
        const val TAG = "CloudPbxPasswordFragment"
    }

    /**
     * Reading this before onCreate throws UninitializedPropertyAccessException. A missing argument
     * leaves it as an empty string.
     */
    lateinit var enterpriseUserId: String
    internal var _binding: FragmentCloudpbxPasswordBinding? = null
    internal val binding: FragmentCloudpbxPasswordBinding get() = _binding!!
    var biometricPrompt: BiometricHelper? = null

    internal var dialog: AlertDialog? = null

    /**
     * The enterprise user id is passed in the helper's account position, whereas the
     * expired-password screen passes its account argument there.
     */
    internal suspend fun updatePassword(
        context: Context,
        oldPassword: String,
        newPassword: String
    ) = withContext(Dispatchers.IO) {
        CloudPBXAccountHelper.updatePassword(context, enterpriseUserId, oldPassword, newPassword)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.debug(TAG, "onCreate")

        // The literal matches CloudPbxPasswordExpiredFragment.BUNDLE_KEY_ENTERPRISE_USER_ID, so
        // both screens accept the same arguments bundle.
        enterpriseUserId = arguments?.getString("BUNDLE_KEY_ENTERPRISE_USER_ID") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtil.debug(TAG, "onCreateView")

        _binding = FragmentCloudpbxPasswordBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.debug(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.debug(TAG, "onDestroyView")

        dialog?.dismiss()
        biometricPrompt = null
        _binding = null
    }

    override fun onPause() {
        super.onPause()
        LogUtil.debug(TAG, "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.debug(TAG, "onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtil.debug(TAG, "onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtil.debug(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.debug(TAG, "onViewCreated")

        binding!!.backButton.setOnClickListener(CloudPbxPasswordClickListener(this, 0))
        binding!!.confirmButton.setOnClickListener(CloudPbxPasswordClickListener(this, 1))
        // All three inputs render as dots; the underlying text stays unchanged.
        binding!!.oldEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        binding!!.newEditText.transformationMethod = PasswordTransformationMethod.getInstance()
        binding!!.reEnterEditText.transformationMethod = PasswordTransformationMethod.getInstance()

        // init biometric
        val isPublicAcc = EnterprisePreferences.getInstance(requireContext()).isCpbxAccPublic(enterpriseUserId)
        if (!isPublicAcc) {
            biometricPrompt = BiometricHelper(null, this) { FragmentResultHandler(this, 7)(it) }
            // BIOMETRIC_SUCCESS is returned only when strong-class biometric hardware is present
            // and enrolled. Otherwise the prompt is skipped, though biometricPrompt remains set.
            if (BiometricManager.from(requireContext()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS) {
                // The non-null assertion throws if no account is stored for this enterprise user
                // id.
                val account = EnterprisePreferences.getInstance(requireContext()).getCpbxAccount(enterpriseUserId)!!
                // A non-null result holds the secret key at index 0 and the encrypted password at
                // index 1. Null means no stored credentials, so no prompt is started.
                val result = CloudPBXAccountHelper.getCPBXBiaoAuth(requireContext(), enterpriseUserId, account)
                if (result != null) {
                    val secretKey = result[0]
                    val encryptPassword = result[1]
                    // Still non-null here, because it was assigned just above on the same path.
                    biometricPrompt?.let {
                        it.startDecryption(requireContext(), getString(R.string.biometric_cpbx_login), encryptPassword, secretKey)
                    }
                }
            }
        }

        // Insets are applied after the listeners and prompt are set up, as the last step of view
        // setup.
        ViewUtils.applyInsets(binding!!.root, 1, false)
    }
}
