/*
 * Turns anonymous-call rejection on or off for one extension by posting a Y/N flag to a PBX
 * endpoint through FreeSwitchApiClient.postExtensionAction. Progress and outcome go to the view
 * model's anonymousCallRejectionFlow: Processing first, then a Success or a Fail. Collectors
 * should treat Processing as the start of one request cycle.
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

    suspend fun setAnonymousRejection(
        model: FreeSwitchAccountSettingFragmentViewModel,
        username: String,
        password: String,
        is_enable: Boolean,
        domain: String
    ) {
        // The model holds the context weakly. If it is gone, the call returns before anything is
        // emitted, so collectors never see Processing.
        val context = model.contextRef.get() ?: return
        // the log date format is only read here, its value is not used
        LogUtil.logDateFormat

        model.anonymousCallRejectionFlow.emit(FreeSwitchApiResult.Processing)

        ServerUrls
        // The endpoint is built from the first configured server address, so fsapUrls must not be
        // empty or indexing throws.
        val url = StringHelpers.concat(ServerUrls.local(ServerUrls.fsapUrls[0]), "/fspbx/setExtRejectAnnoy.php")

        val gson = Gson()
        val jsonRequest = JSONObject()
        // The flag is sent as a string. For example, is_enable = true gives
        // {"setRejectAnnoy":"Y"}.
        jsonRequest.put("setRejectAnnoy", if (is_enable) "Y" else "N")
        val json = jsonRequest
        val responseText = FreeSwitchApiClient.postExtensionAction(
            username,
            password,
            domain,
            url,
            json
        )

        // A null response counts as a failed call and is reported with the localized generic
        // failure message.
        if (responseText == null) {
            model.anonymousCallRejectionFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            return
        }

        try {
            val jsonObject = JSONObject(responseText)
            val code = jsonObject["code"]
            // Only a code equal to the string "200" counts as success, so a numeric 200 falls to
            // the failure branch. A missing "code" makes get throw, which the catch below handles.
            when (code) {
                "200" -> {
                    // Success reports the requested state, not a value read back from the server.
                    model.anonymousCallRejectionFlow.emit(FreeSwitchApiResult.Success(enable = is_enable))
                }
                else -> {
                    // optString yields an empty string when the server sends no message.
                    val message = jsonObject.optString("message")
                    model.anonymousCallRejectionFlow.emit(FreeSwitchApiResult.Fail(message = message))
                }
            }
        } catch (e: Exception) {
            LogUtil.logDateFormat
            e.message
            // Unparseable JSON and a missing code both end here with the generic message.
            model.anonymousCallRejectionFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
        }

    }
