/*
 * Logs an extension out. It can first undo the binding through model.decoupledBinding, then
 * deletes the push token, and on success clears the locally stored account data. Each step reports
 * on logoutFlow: Processing, then one Fail or Success. A binding failure stops the sequence before
 * the token is touched.
 */
package app.task

import app.chatroom.history.FreeSwitchApiClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchAccountSettingFragmentViewModel

    suspend fun logout(
        model: FreeSwitchAccountSettingFragmentViewModel,
        username: String,
        password: String,
        doApiWhenReqQueueReady: Boolean,
        extension: String,
        domain: String
    ) {
        // Without a live context nothing is emitted.
        val context = model.contextRef.get() ?: return
        // the log date format is only read here, its value is not used
        LogUtil.logDateFormat

        model.logoutFlow.emit(FreeSwitchApiResult.Processing)

        val apiClient = FreeSwitchApiClient()

        // The binding step runs only when doApiWhenReqQueueReady is true.
        if (doApiWhenReqQueueReady) {
            val failedEvent =
                model.decoupledBinding(
                    context,
                    apiClient,
                    extension,
                    username,
                    password
                )
            // Any result other than Fail lets logout continue to token deletion.
            if (failedEvent is FreeSwitchApiResult.Fail) {
                model.logoutFlow.emit(failedEvent)
                return
            }
            LogUtil.logDateFormat
        }

        // This step is reached when the flag is false or the binding step did not fail.
        val result =
            apiClient.deletePushToken(username, password, domain)
        if (result == null) {
            model.logoutFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            return
        }

        if (result.isSuccess) {
            if (doApiWhenReqQueueReady) {
                // The enterprise preference entry is cleared only on the flag path, but
                // clearAccountInfo below runs in both cases.
                EnterprisePreferences.getInstance(context).clearFreeSwitchAccount(extension)
            }
            FreeSwitchAccountHelper.clearAccountInfo(context, extension)

            model.logoutFlow.emit(FreeSwitchApiResult.Success())
        } else {
            // A non-success result is reported with the server's message unchanged.
            model.logoutFlow.emit(FreeSwitchApiResult.Fail(result.message))
        }
    }
