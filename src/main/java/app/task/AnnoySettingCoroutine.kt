/*
 * Toggles an extension's annoy setting on the FreeSwitch server and reports each stage on the view
 * model's phoneNumberAppearedFlow. It first emits Processing, then posts a JSON body with a Y/N
 * flag to the setExtSetAnnoy endpoint. It finishes by emitting Success carrying the requested
 * state, or Fail carrying either the server's message or the localized call-failed text.
 */
package app.task

import app.util.StringHelpers
import app.chatroom.history.FreeSwitchApiClient
import com.google.gson.Gson
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchAccountSettingFragmentViewModel
import org.json.JSONObject

suspend fun annoySettingCoroutine(
    viewModel: FreeSwitchAccountSettingFragmentViewModel,
    account: String,
    password: String,
    state: Boolean,
    server: String
) {
    // If the context has already been released, the function returns before emitting anything, so
    // collectors never see Processing.
    val context = viewModel.contextRef.get() ?: return
    val inputFormat = LogUtil.logDateFormat
    viewModel.phoneNumberAppearedFlow.emit(FreeSwitchApiResult.Processing)
    ServerUrls
    Gson()
    // The annoy flag is sent as the inverse of the requested state
    val actionStr = if (state) "N" else "Y"
    // The endpoint is built from the first entry of ServerUrls.fsapUrls, so that collection must
    // not be empty or this line throws.
    val tag = StringHelpers.concat(ServerUrls.local(ServerUrls.fsapUrls[0]), "/fspbx/setExtSetAnnoy.php")
    val jsonObject = JSONObject()
    jsonObject.put("setAnnoy", actionStr)
    val responseBody = FreeSwitchApiClient.postExtensionAction(account, password, server, tag, jsonObject)

    if (responseBody == null) {
        viewModel.phoneNumberAppearedFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        return
    }

    try {
        val json = JSONObject(responseBody)
        val code = json.get("code")
        // The code is compared with the String "200". A numeric 200 in the JSON comes back as an
        // Integer, does not match, and falls through to Fail.
        if (code == "200") {
            viewModel.phoneNumberAppearedFlow.emit(FreeSwitchApiResult.Success(switchState = state))
        } else {
            // If the reply has no "message" key, optString gives an empty string, so Fail is
            // emitted with no text.
            val message = json.optString("message")
            viewModel.phoneNumberAppearedFlow.emit(FreeSwitchApiResult.Fail(message))
        }
    } catch (e: Exception) {
        LogUtil.logDateFormat
        e.message
        // A malformed body or a missing "code" key ends up here, and Fail gets the generic
        // localized text instead of any server message.
        viewModel.phoneNumberAppearedFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
    }
}
