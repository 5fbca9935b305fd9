/*
 * Enables or disables one kind of call forwarding for an extension and reports the outcome on
 * updateCallForwardFlow. The CallForwardType supplies both JSON keys: typeKey carries the Y/N flag
 * and destinationKey carries the forwarding target. The body is posted to setExtCallForward.php.
 * After Processing, the function emits Success with the requested state when the reply code is
 * "200", and Fail otherwise.
 */
package app.task

import app.chatroom.history.FreeSwitchApiClient
import com.google.gson.Gson
import com.talrenor.R
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.component.CallForwardType
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchCallForwardViewModel
import org.json.JSONException
import org.json.JSONObject

suspend fun updateCallForwardCoroutine(
    viewModel: FreeSwitchCallForwardViewModel,
    callForwardType: CallForwardType,
    state: Boolean,
    account: String,
    password: String,
    value: String,
    server: String,
) {
    // If the context is gone, the function returns silently before Processing, so nothing is
    // emitted.
    val context = viewModel.contextRef.get() ?: return

    viewModel.updateCallForwardFlow.emit(FreeSwitchApiResult.Processing)
    ServerUrls
    Gson()
    val forwardType = callForwardType.typeKey
    // Unlike the annoy task, the flag is not inverted: true sends "Y" and false sends "N".
    val action = if (state) "Y" else "N"
    val destinationType = callForwardType.destinationKey
    val inputFormat = LogUtil.logDateFormat
    val tag = ServerUrls.local(ServerUrls.fsapUrls[0]) + "/fspbx/setExtCallForward.php"
    val jsonObject = JSONObject()
    jsonObject.put(forwardType, action)
    // The destination value is sent even when state is false, so a disable request still carries
    // whatever target was passed in.
    jsonObject.put(destinationType, value)
    val responseBody = FreeSwitchApiClient.postExtensionAction(account, password, server, tag, jsonObject)

    if (responseBody == null) {
        viewModel.updateCallForwardFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        return
    }
    // Parsing is wrapped in try, so a malformed body or missing "code" emits Fail after
    // Processing was emitted.
    val json: JSONObject
    val code: Any
    try {
        json = JSONObject(responseBody)
        code = json.get("code")
    } catch (e: JSONException) {
        viewModel.updateCallForwardFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        return
    }
    // Only JSONException is caught above, so this comparison and the message lookup run outside
    // any try. A numeric code such as 200 is not equal to the String "200" and ends in Fail.
    if (code == "200") {
        viewModel.updateCallForwardFlow.emit(FreeSwitchApiResult.Success(switchState = state))
    } else {
        val message = json.optString("message")
        viewModel.updateCallForwardFlow.emit(FreeSwitchApiResult.Fail(message))
    }
}
