/*
 * Runs a three-step FreeSwitch sign-in as a suspending sequence and reports progress on the view
 * model's loginFlow: Processing first, then one Success or Fail. Step one asks the view model for
 * the PBX server, step two binds a public account only when isPublicAccount is set, and step three
 * updates the push token. One FreeSwitchApiClient is shared by all three steps. Each step returns
 * early on failure, so a later step runs only after the earlier ones pass, and preferences are
 * written only after the push-token update succeeds.
 */
package app.task

import android.content.Context
import app.chatroom.history.FreeSwitchApiClient
import com.talrenor.R
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchLoginFragmentViewModel

class FreeSwitchLoginFlow(
    private val userId: String,
    private val password: String,
    private val isPublicAccount: Boolean,
    private val viewModel: FreeSwitchLoginFragmentViewModel,
    private val extension: String,
    private val pushToken: String
) {
    suspend fun run() {
        // If the weak reference no longer yields a Context, the flow ends silently without
        // emitting even Processing.
        val context = viewModel.reference.get() as? Context ?: return
        val loginFlow = viewModel.loginFlow
        loginFlow.emit(FreeSwitchApiResult.Processing)
        val fsApi = FreeSwitchApiClient()

        // Step 1: get PBX server
        try {
            when (val pbxResult = viewModel.getPBXServer(context, fsApi, extension, userId, password, pushToken)) {
                is FreeSwitchApiResult.Fail -> { loginFlow.emit(pbxResult); return }
                // A Processing result is treated like Success here, so the flow moves on to the
                // next step.
                FreeSwitchApiResult.Processing -> { /* continue */ }
                is FreeSwitchApiResult.Success -> { /* continue */ }
            }
        } catch (e: Exception) {
            loginFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            return
        }

        // Step 2 (public only): bind public account
        if (isPublicAccount) {
            try {
                when (val publicResult = viewModel.bindingPublicAccount(fsApi, extension, userId, password)) {
                    is FreeSwitchApiResult.Fail -> { loginFlow.emit(publicResult); return }
                    FreeSwitchApiResult.Processing -> { /* continue */ }
                    is FreeSwitchApiResult.Success -> { /* continue */ }
                    // bindingPublicAccount can return null, and that counts as a failure with the
                    // generic message.
                    null -> { loginFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg))); return }
                }
            } catch (e: Exception) {
                loginFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
                return
            }
        }

        // Step 3: update push token
        try {
            val pushResult = viewModel.updatePushToken(context, fsApi, userId, password, pushToken)
            // A null result and a result whose isSuccess is false both lead to the generic Fail in
            // the else branch.
            if (pushResult?.isSuccess == true) {
                EnterprisePreferences.getInstance(context).setFreeSwitchAccount(extension, password)
                EnterprisePreferences.getInstance(context).setFreeSwitchPassword(extension, pushToken)
                EnterprisePreferences.getInstance(context).setFsPushUpdateTime(extension, System.currentTimeMillis())
                loginFlow.emit(FreeSwitchApiResult.Success())
            } else {
                loginFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            }
        } catch (e: Exception) {
            loginFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        }
    }
}
