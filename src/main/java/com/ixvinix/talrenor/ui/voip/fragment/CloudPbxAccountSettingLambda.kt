/*
 * Packs several callbacks of the Cloud PBX account setting fragment into one function object. The
 * mode passed to the constructor decides what type the argument is cast to and which branch runs,
 * and a wrong type throws ClassCastException. Mode 0 leaves the screen after an error. Mode 1
 * builds the call-forwarding view model from a SavedStateHandle, and it is the only branch that
 * returns something other than Unit. Mode 2 turns the biometric setup state into stored
 * credentials, logs, alerts and the switch state. Mode 3 shows the barring flag as on or off, mode
 * 4 starts logout, and any other mode fills in the enrollment prompt dialog.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import alert.AlertDialogs
import android.app.AlertDialog
import android.content.DialogInterface
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.lifecycleScope
import app.biometric.BiometricClearRequest
import app.biometric.BiometricLoginState
import app.biometric.BiometricSetupResult
import app.biometric.CryptoError
import app.biometric.EncryptSuccess
import callbacks.AlertContentBuilder
import app.ui.callbacks.DialogButtonListener
import com.talrenor.R
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel
import app.dialog.DialogHelper
import java.lang.ref.WeakReference
import kotlinx.coroutines.launch
import app.chatroom.history.ErrorResult
import app.util.CommonUtils2

class CloudPbxAccountSettingLambda(
    private val fragment: CloudPbxAccountSettingFragment,
    private val mode: Int
) : (Any?) -> Any {

    override fun invoke(value: Any?): Any {
        when (this.mode) {
            0 -> {
                // The cast only checks the type; the error itself is not read.
                value as ErrorResult
                val companion = CloudPbxAccountSettingFragment.Companion
                CommonUtils2.popBackStack(this.fragment.parentFragmentManager)
                return Unit
            }
            1 -> {
                // The handle is cast but not passed on, so the view model gets only the context
                // reference.
                val savedStateHandle = value as SavedStateHandle
                val companion2 = CloudPbxAccountSettingFragment.Companion
                // The application context is wrapped rather than the fragment's own context, so
                // the view model does not hold the fragment's activity.
                val contextWeakReference = WeakReference(this.fragment.requireContext().applicationContext)
                return CloudPbxCallForwardingViewModel(contextWeakReference)
            }
            2 -> {
                val biometricAPI29LoginState = value as BiometricLoginState
                val companion3 = CloudPbxAccountSettingFragment.Companion
                // On success the stored account for this enterprise user is saved again together
                // with the cipher's iv and encrypted text.
                if (biometricAPI29LoginState is EncryptSuccess) {
                    val eniterprisePreferences = EnterprisePreferences.getInstance(this.fragment.requireContext())
                    val eniterpriseUserId = this.fragment.enterpriseUserId
                    // The non-null assertion throws if no Cloud PBX account is stored for the
                    // user.
                    val setting = eniterprisePreferences.getCpbxAccount(eniterpriseUserId)!!
                    val eniterpriseUserId2 = this.fragment.enterpriseUserId
                    CloudPBXAccountHelper.setCPBXBiaoAuth(
                        this.fragment.requireContext(),
                        eniterpriseUserId2,
                        setting,
                        biometricAPI29LoginState.iv,
                        biometricAPI29LoginState.encryptText
                    )
                    // The switch is checked only after the credentials are stored, and then a
                    // confirmation dialog is shown.
                    this.fragment.setBiometricChecked(true)
                    val alertbuilder = AlertDialog.Builder(this.fragment.requireActivity())
                    val companion4 = CloudPbxAccountSettingFragment.Companion
                    alertbuilder.setTitle(R.string.app_name)
                    alertbuilder.setMessage(this.fragment.getString(R.string.biometric_cpbx_save_success))
                    DialogHelper.showWithPositiveButton(alertbuilder, R.string.confirm, null)
                    return Unit
                }
                // Error code -1 logs the exception's localized message, and any other code logs
                // the state's errorMsg. Either way the stored biometric auth is cleared, an alert
                // is built from this state with content type 19, and the switch is unchecked.
                if (biometricAPI29LoginState is CryptoError) {
                    val errorCode = biometricAPI29LoginState.errorCode
                    if (errorCode == -1) {
                        val nullableErrorCode = biometricAPI29LoginState.errorCode.toString()
                        val exception = biometricAPI29LoginState.exception
                        AppLogger.logDetailed("biometric_CPBX_set", null, null, nullableErrorCode, exception?.localizedMessage)
                    } else {
                        val nullErrorCode = biometricAPI29LoginState.errorCode.toString()
                        AppLogger.logDetailed("biometric_CPBX_set", null, null, nullErrorCode, biometricAPI29LoginState.errorMsg)
                    }
                    CloudPBXAccountHelper.clearCPBXBiaoAuth(
                        this.fragment.requireContext(),
                        this.fragment.enterpriseUserId
                    )
                    AlertDialogs.alert(this.fragment.requireActivity(), AlertContentBuilder(19, biometricAPI29LoginState, this.fragment))
                    this.fragment.setBiometricChecked(false)
                    return Unit
                }
                // A setup result is logged as "failed" and leaves the switch as it is.
                if (biometricAPI29LoginState is BiometricSetupResult) {
                    AppLogger.logDetailed("biometric_CPBX_set", null, null, "", "failed")
                    return Unit
                }
                // A clear request is logged as "Cancel" and unchecks the switch.
                if (biometricAPI29LoginState is BiometricClearRequest) {
                    AppLogger.logDetailed("biometric_CPBX_set", null, null, "", "Cancel")
                    this.fragment.setBiometricChecked(false)
                }
                return Unit
            }
            3 -> {
                // A null value counts as false, so the text reads off.
                val isBarring = value as Boolean? ?: false
                if (isBarring) {
                    // The binding assertion throws if the view has already been destroyed.
                    this.fragment.binding!!.transferToTextView.setText(R.string.on)
                } else {
                    this.fragment.binding!!.transferToTextView.setText(R.string.off)
                }
                return Unit
            }
            4 -> {
                value as DialogInterface
                val context = this.fragment.requireContext()
                // The view lifecycle scope cancels the logout task when the fragment's view is
                // destroyed.
                this.fragment.viewLifecycleOwner.lifecycleScope.launch(block = CloudPbxAccountLogoutTask(fragment, context))
                return Unit
            }
            else -> {
                // The builder is supplied by the caller, and this branch only configures it.
                // Setting it not cancelable makes the user pick a button, and the positive button
                // opens enrollment through the mode 0 dialog listener.
                val alertbuilder = value as AlertDialog.Builder
                val companion5 = CloudPbxAccountSettingFragment.Companion
                alertbuilder.setCancelable(false)
                alertbuilder.setTitle(R.string.app_name)
                alertbuilder.setMessage(R.string.biometric_cpbx_setting_tip)
                alertbuilder.setPositiveButton(R.string.go_to_setting, CloudPbxAccountSettingDialogClickListener(fragment, mode = 0))
                alertbuilder.setNegativeButton(R.string.cancel, DialogButtonListener(4))
                return Unit
            }
        }
    }
}
