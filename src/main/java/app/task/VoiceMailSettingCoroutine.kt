/*
 * Switches an extension's voicemail on or off through the FreeSwitch server and reports on
 * voiceMailFlow. It emits Processing, then posts {"setVoiceMail": "Y" or "N"} to setExtVoiceMail.
 * It emits Success with the requested state when the reply code is "200" and Fail with the reply's
 * message for other codes. A reply that is null or cannot be parsed gives Fail with the localized
 * call-failed text.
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

suspend fun voiceMailSettingCoroutine(
    viewModel: FreeSwitchAccountSettingFragmentViewModel,
    account: String,
    password: String,
    state: Boolean,
    server: String
) {
    // If the context is gone, the function returns before Processing and emits nothing.
    val context = viewModel.contextRef.get() ?: return
    val inputFormat = LogUtil.logDateFormat
    viewModel.voiceMailFlow.emit(FreeSwitchApiResult.Processing)
    ServerUrls
    Gson()
    // The flag follows state directly, so true sends "Y", the opposite mapping from the annoy
    // task.
    val actionStr = if (state) "Y" else "N"
    val tag = StringHelpers.concat(ServerUrls.local(ServerUrls.fsapUrls[0]), "/fspbx/setExtVoiceMail")
    val jsonObject = JSONObject()
    jsonObject.put("setVoiceMail", actionStr)
    val responseBody = FreeSwitchApiClient.postExtensionAction(account, password, server, tag, jsonObject)

    if (responseBody == null) {
        viewModel.voiceMailFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        return
    }

    try {
        val json = JSONObject(responseBody)
        val code = json.get("code")
        // A numeric code in the reply is not equal to the String "200", so only a string "200"
        // counts as success.
        if (code == "200") {
            viewModel.voiceMailFlow.emit(FreeSwitchApiResult.Success(switchState = state))
        } else {
            val message = json.optString("message")
            viewModel.voiceMailFlow.emit(FreeSwitchApiResult.Fail(message))
        }
    } catch (e: Exception) {
        LogUtil.logDateFormat
        e.message
        // JSONObject.get throws when "code" is absent, so a reply without it reaches this catch
        // along with malformed bodies.
        viewModel.voiceMailFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
    }
}
