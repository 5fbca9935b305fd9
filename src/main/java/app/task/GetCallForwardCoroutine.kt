/*
 * Fetches an extension's call-forward configuration from the FreeSwitch server and publishes it on
 * getCallForwardFlow. Processing is emitted first. A null result or any exception gives Fail with
 * the localized call-failed text. A code of "200" gives Success carrying the whole config, and any
 * other code gives Fail with the config's message.
 */
package app.task

import app.chatroom.history.FreeSwitchApiClient
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchCallForwardViewModel

suspend fun getCallForwardCoroutine(
    viewModel: FreeSwitchCallForwardViewModel,
    account: String,
    password: String,
    server: String
) {
    // With no context left, the function returns before Processing, so nothing is emitted.
    val context = viewModel.contextRef.get() ?: return
    val inputFormat = LogUtil.logDateFormat
    viewModel.getCallForwardFlow.emit(FreeSwitchApiResult.Processing)
    val freeSwitchApiClient = FreeSwitchApiClient()

    // This task calls an instance method, fetchExtConfig, with the "callforward" key. It gets back
    // an object whose code and message are read directly, so no JSON is parsed here.
    val extConfig = freeSwitchApiClient.fetchExtConfig(account, password, server, "callforward")

    if (extConfig == null) {
        viewModel.getCallForwardFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        return
    }

    try {
        val code = extConfig.code
        if (code == "200") {
            viewModel.getCallForwardFlow.emit(FreeSwitchApiResult.Success(extConfig = extConfig))
        } else {
            val message = extConfig.message
            viewModel.getCallForwardFlow.emit(FreeSwitchApiResult.Fail(message))
        }
    } catch (e: Exception) {
        LogUtil.logDateFormat
        e.message
        viewModel.getCallForwardFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
    }
}
