/*
 * Handles check changes for the cloud PBX account setting switches, with the mode given at
 * construction picking which switch this listener serves. Every branch keeps the last committed
 * value in the switch's tag and ignores events that match it. Mode 0 writes a per-user flag to
 * enterprise preferences. Mode 1 starts or removes biometric login. The other modes hide the
 * progress dialog and launch a CloudPbxSettingUpdater coroutine on the fragment's view lifecycle
 * scope, passing the new value.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.widget.CompoundButton
import androidx.biometric.BiometricManager
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import app.dialog.DialogHelper
import kotlinx.coroutines.launch

/**
 * 雲端總機帳號設定頁各開關的切換處理
 */
class CloudPbxSwitchListener(
    val fragment: CloudPbxAccountSettingFragment, val mode: Int
) : CompoundButton.OnCheckedChangeListener {

    /**
     * In every mode, a tag that is missing or not a Boolean ends the call at once, so a switch
     * must have its tag set before this listener can act.
     */
    override fun onCheckedChanged(checkBox: CompoundButton, isCheck: Boolean) {
        when (mode) {
            0 -> {
                val oldValue = checkBox.tag as? Boolean ?: return

                //未改變或是資料錯誤
                if (isCheck == oldValue) return

                // Since isCheck differs from the Boolean tag, the flipped tag always equals
                // isCheck: with the tag false, turning the switch on gives newValue true.
                val newValue = !oldValue
                val context = checkBox.context

                val enterprisePreferences = EnterprisePreferences.getInstance(context)
                val enterpriseUserId = fragment.enterpriseUserId
                val editor = enterprisePreferences.preferences.edit()
                // The key carries the enterprise user id, so each account keeps its own flag, and
                // apply writes it asynchronously.
                editor.putBoolean("ENABLE_LOCAL_SENTINEL_$enterpriseUserId", newValue)
                editor.apply()

                // The tag is set before isChecked, so any callback fired by the assignment finds
                // isCheck equal to the tag and returns.
                fragment.binding!!.localSentinelButton.tag = newValue //重設
                fragment.binding!!.localSentinelButton.isChecked = newValue
            }

            1 -> {
                val oldValue = checkBox.tag as? Boolean ?: return

                //未改變或是資料錯誤
                if (isCheck == oldValue) return

                val newValue = !oldValue
                val context = checkBox.context

                if (newValue) {
                    val biometricManager = BiometricManager.from(context)
                    // Only strong biometrics count; any other result shows the unavailable dialog
                    // and sets the switch back to off.
                    when (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
                        BiometricManager.BIOMETRIC_SUCCESS -> {
                            //準備資料
                            val enterprisePreferences = EnterprisePreferences.getInstance(context)
                            val enterpriseUserId = fragment.enterpriseUserId
                            val password = enterprisePreferences.getCpbxPassword(enterpriseUserId)

                            //生物辨識
                            val biometricPrompt = fragment.biometricPrompt
                            // Encryption starts only when the fragment holds a prompt, and the
                            // stored password must be non-null, as the assertion throws otherwise.
                            if (biometricPrompt != null) {
                                biometricPrompt.startEncryption(
                                    fragment.requireContext(),
                                    fragment.getString(R.string.biometric_cpbx_tip),
                                    context.getString(R.string.no),
                                    password!!
                                )
                            }

                        }

                        else -> { //不支援生物辨識
                            val activity = fragment.requireActivity()

                            DialogHelper.showBiometricUnavailableDialog(activity, CloudPbxAccountSettingLambda(fragment, 5))
                            fragment.setBiometricChecked(false)
                        }
                    }
                } else {
                    /*** 移除生物辨識紀錄 ***/
                    val context = fragment.requireContext()
                    val enterpriseUserId = fragment.enterpriseUserId
                    // Turning the switch off clears the saved biometric record for this user and
                    // sets the switch unchecked.
                    CloudPBXAccountHelper.clearCPBXBiaoAuth(context, enterpriseUserId)
                    fragment.setBiometricChecked(false)
                }
            }

            2 -> {
                val oldValue = checkBox.tag as? Boolean ?: return

                //未改變或是資料錯誤
                if (isCheck == oldValue) return

                val newValue = !oldValue
                val context = checkBox.context
                // Each remaining mode hides the progress dialog before launching the updater. The
                // updater number differs from the listener mode: for example, mode 2 launches
                // CloudPbxSettingUpdater with 3 and mode 4 launches it with 0.
                fragment.setProgressDialogVisible(false)
                // The view lifecycle scope cancels the update if the fragment's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = CloudPbxSettingUpdater(3, context, fragment, null, newValue)
                )
            }

            3 -> {
                val oldValue = checkBox.tag as? Boolean ?: return

                //未改變或是資料錯誤
                if (isCheck == oldValue) return

                val newValue = !oldValue
                val context = checkBox.context
                fragment.setProgressDialogVisible(false)
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = CloudPbxSettingUpdater(2, context, fragment, null, newValue)
                )
            }

            4 -> {
                val oldValue = checkBox.tag as? Boolean ?: return

                //未改變或是資料錯誤
                if (isCheck == oldValue) return

                val newValue = !oldValue
                val context = checkBox.context
                fragment.setProgressDialogVisible(false)
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = CloudPbxSettingUpdater(0, context, fragment, null, newValue)
                )
            }

            5 -> {
                val oldValue = checkBox.tag as? Boolean ?: return

                //未改變或是資料錯誤
                if (isCheck == oldValue) return

                val newValue = !oldValue
                val context = checkBox.context
                fragment.setProgressDialogVisible(false)
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = CloudPbxSettingUpdater(1, context, fragment, null, newValue)
                )
            }

            else -> {
                // Any mode outside 0 to 5 lands here and launches the updater with 4.
                val oldValue = checkBox.tag as? Boolean ?: return

                //未改變或是資料錯誤
                if (isCheck == oldValue) return

                val newValue = !oldValue
                val context = checkBox.context
                fragment.setProgressDialogVisible(false)
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = CloudPbxSettingUpdater(4, context, fragment, null, newValue)
                )
            }
        }
    }
}
