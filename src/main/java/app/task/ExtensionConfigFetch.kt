/*
 * Fetches one extension's configuration through FreeSwitchApiClient.fetchExtConfig and publishes
 * Processing, then a Success or a Fail, on the view model's extensionConfigFlow. A successful
 * result is passed on whole for the UI to read.
 */
package app.task

import app.chatroom.history.FreeSwitchApiClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchAccountSettingFragmentViewModel

    suspend fun fetchExtensionConfig(
        model: FreeSwitchAccountSettingFragmentViewModel,
        username: String,
        password: String,
        extension: String,
        domain: String
    ) {
        // A released context ends the call silently, before Processing is emitted.
        val context = model.contextRef.get() ?: return
        // the log date format is only read here, its value is not used
        LogUtil.logDateFormat

        model.extensionConfigFlow.emit(FreeSwitchApiResult.Processing)

        // A null result counts as a failed call, so the generic message is used.
        val result = FreeSwitchApiClient().fetchExtConfig(username, password, domain, extension)
        if (result == null) {
            model.extensionConfigFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            return
        }

        try {
            when (result.code) {
                "200" -> {
                    // The whole result object becomes the Success payload.
                    model.extensionConfigFlow.emit(FreeSwitchApiResult.Success(extConfig = result))
                }

                else -> {
                    // The server's code is kept next to its message, so collectors can tell
                    // failure kinds apart.
                    model.extensionConfigFlow.emit(FreeSwitchApiResult.Fail(message = result.message, code = result.code))
                }
            }
        } catch (e: Exception) {
            LogUtil.logDateFormat
            e.message
            // Any exception thrown while emitting is turned into the generic failure.
            model.extensionConfigFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        }

    }
