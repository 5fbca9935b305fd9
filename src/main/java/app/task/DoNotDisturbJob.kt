/*
 * Turns Do Not Disturb on or off for one extension by posting a Y/N flag to a PBX endpoint through
 * FreeSwitchApiClient.postExtensionAction. Results go to the view model's notDisturbFlow:
 * Processing, then a Success or a Fail.
 */
package app.task

import app.chatroom.history.FreeSwitchApiClient
import app.util.StringHelpers
import com.google.gson.Gson
import com.talrenor.R

import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchAccountSettingFragmentViewModel
import org.json.JSONObject

    suspend fun setDoNotDisturb(
        model: FreeSwitchAccountSettingFragmentViewModel,
        username: String,
        password: String,
        is_enable: Boolean,
        domain: String
    ) {
        // If the weakly held context has been released, nothing is emitted at all, not even
        // Processing.
        val context = model.contextRef.get() ?: return
        // the log date format is only read here, its value is not used
        LogUtil.logDateFormat

        model.notDisturbFlow.emit(FreeSwitchApiResult.Processing)

        ServerUrls
        // The first entry of fsapUrls is used, so an empty list throws here before any request is
        // made.
        val url = StringHelpers.concat(ServerUrls.local(ServerUrls.fsapUrls[0]), "/fspbx/setExtDND.php")

        val gson = Gson()
        val jsonRequest = JSONObject()
        // is_enable = false sends {"setDND":"N"}.
        jsonRequest.put("setDND", if (is_enable) "Y" else "N")
        val json = jsonRequest
        val responseText = FreeSwitchApiClient.postExtensionAction(
            username,
            password,
            domain,
            url,
            json
        )

        // A null response is taken as a failed call and reported with the localized generic
        // message.
        if (responseText == null) {
            model.notDisturbFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            return
        }

        try {
            val jsonObject = JSONObject(responseText)
            // jsonObject["code"] throws when the key is absent. A code that is not the exact
            // string "200", including a numeric 200, takes the else branch.
            val code = jsonObject["code"]
            when (code) {
                "200" -> {
                    // Success echoes is_enable rather than a state confirmed by the response.
                    model.notDisturbFlow.emit(FreeSwitchApiResult.Success(enable = is_enable))
                }
                else -> {
                    // The server's message is passed through, or an empty string if there is none.
                    val message = jsonObject.optString("message")
                    model.notDisturbFlow.emit(FreeSwitchApiResult.Fail(message = message))
                }
            }
        } catch (e: Exception) {
            LogUtil.logDateFormat
            e.message
            // JSON parse errors and a missing code are reported with the generic message.
            model.notDisturbFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        }

    }
