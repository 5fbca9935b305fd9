/*
 * Runs the CloudPBX logout for the account setting fragment as a coroutine block, so it can be
 * passed straight to launch. For a public account it first runs a check on Dispatchers.IO and
 * stops with an error dialog if that check fails. Otherwise it calls the fragment's logout and
 * passes the result to handleResult along with a mode 0 CloudPbxLogoutAction.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.chatroom.history.ErrorResult
import app.chatroom.history.AccountSettingResult
import shared.DialogButtonAction
import shared.FragmentSuspendCall

class CloudPbxAccountLogoutTask(
    private val settingFragment: CloudPbxAccountSettingFragment,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val fragment = settingFragment
        fragment.setProgressDialogVisible(0)
        // The preference is read through the fragment's own context, while the dialogs use the
        // constructor's context. The same flag becomes the action's isSwitchOn, so after a
        // successful logout a public account is also removed from the preferences.
        val isPublicAccount = EnterprisePreferences.getInstance(settingFragment.requireContext())
            .isCpbxAccPublic(settingFragment.enterpriseUserId)
        if (isPublicAccount) {
            // Only an ErrorResult stops the flow here; any other result type goes on to logout.
            val checkResult: AccountSettingResult<*> =
                withContext(Dispatchers.IO, FragmentSuspendCall(8, fragment))
            // 失敗時顯示錯誤訊息，不再繼續登出
            if (checkResult is ErrorResult) {
                // Only the progress bar is hidden on this path, and the early return means
                // setProgressDialogVisible(8) at the end does not run.
                fragment.binding.progressBar.visibility = View.GONE
                fragment.alertDialog = AlertDialog.Builder(context)
                    .setTitle(R.string.app_name)
                    .setMessage(checkResult.message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm, DialogButtonAction(10))
                    .create()
                fragment.alertDialog?.show()
                return
            }
        }
        val logout: AccountSettingResult<*> = fragment.logout(context)
        CloudPbxAccountSettingFragment.handleResult(
            fragment,
            logout,
            CloudPbxLogoutAction(isPublicAccount, fragment, context),
        )
        fragment.setProgressDialogVisible(8)
    }
}
