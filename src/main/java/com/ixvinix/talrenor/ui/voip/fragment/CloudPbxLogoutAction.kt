/*
 * Acts as the success handler for two CloudPBX setting calls, choosing its work by which
 * constructor built it. The two constructors differ only in parameter order: Boolean first means
 * mode 0. The logout path can drop the stored account and trigger an app-wide enterprise reload
 * before showing a non-cancelable success dialog. The other path applies the switch to the
 * fragment and launches CloudPbxVoiceMessageTask.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.talrenor.R
import com.ixvinix.talrenor.MPlusApplication
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger
import kotlinx.coroutines.launch
import app.chatroom.history.Success

// mode 0：登出成功後的處理；mode 1：更新語音信箱設定
internal class CloudPbxLogoutAction : (Success<*>) -> Unit {
    private val mode: Int
    private val fragment: CloudPbxAccountSettingFragment
    /**
     * In mode 0 this is whether the account is public, as CloudPbxAccountLogoutTask passes it; in
     * mode 1 it is the switch state being saved.
     */
    private val isSwitchOn: Boolean
    private val context: Context

    constructor(fragment: CloudPbxAccountSettingFragment, isSwitchOn: Boolean, context: Context) {
        mode = 1
        this.fragment = fragment
        this.isSwitchOn = isSwitchOn
        this.context = context
    }

    constructor(isSwitchOn: Boolean, fragment: CloudPbxAccountSettingFragment, context: Context) {
        mode = 0
        this.isSwitchOn = isSwitchOn
        this.fragment = fragment
        this.context = context
    }

    override fun invoke(result: Success<*>) {
        when (mode) {
            0 -> {
                if (isSwitchOn) {
                    EnterprisePreferences.getInstance(fragment.requireContext())
                        .removeAccount(fragment.enterpriseUserId)
                    // This runs in the application scope, so the reload is not tied to this
                    // fragment's lifecycle.
                    ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope)
                }
                // Any dialog still showing is dismissed before the field is overwritten, so the
                // fragment only holds the dialog that is on screen.
                fragment.alertDialog?.dismiss()
                fragment.alertDialog = AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.cpbx_logout_success)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm,
                        CloudPbxSettingDialogClickListener(fragment, 1))
                    .create()
                fragment.alertDialog?.show()
            }
            else -> {
                fragment.setVoiceMessage(isSwitchOn)
                // The task runs in the view lifecycle scope, so it is cancelled when the
                // fragment's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch(
                    block = CloudPbxVoiceMessageTask(fragment, context, isSwitchOn))
            }
        }
    }
}
