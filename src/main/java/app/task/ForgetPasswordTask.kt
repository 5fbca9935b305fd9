/*
 * Asks the server to reset a FreeSwitch password and reports on resetPasswordFlow: Processing
 * first, then exactly one Success or Fail. A missing response or an exception while building or
 * posting the request gives the generic failure string. A readable reply whose result is not "00"
 * passes the server's "text" through as the failure message.
 */
package app.task

import android.content.Context
import crypto.StringUtils as StringEncoder
import com.google.gson.Gson
import com.talrenor.R
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchForgetPasswordFragmentViewModel
import java.util.HashMap
import org.json.JSONObject

class ForgetPasswordTask(
    private val model: FreeSwitchForgetPasswordFragmentViewModel,
    private val extension: String,
    private val account: String,
    private val userId: String
) {

    suspend fun execute() {
        val context = model.reference.get() as Context? ?: return

        model.resetPasswordFlow.emit(FreeSwitchApiResult.Processing)

        val serverUrl = ServerUrls.getBaseUrl()
        val gson = Gson()
        val apiFullURL = ServerUrls.getApiUrl() + "freeswitchPassword"
        val muserId = AppPreferences2.getUserId()

        var res: String? = null
        try {
            val param = HashMap<String, String?>()
            // The session id and language go out as stored, while the ids below are passed through
            // StringEncoder.encode.
            param["sessionId"] = AppPreferences2.getSessionId()
            param["euserId"] = StringEncoder.encode(userId)
            param["muserId"] = StringEncoder.encode(muserId)
            // The constructor's extension value is sent under the freeswitchEaId key.
            param["freeswitchEaId"] = StringEncoder.encode(extension)
            param["freeswitchAccount"] = StringEncoder.encode(account)
            param["lang"] = AppPreferences2.getLanguage()
            // Any exception here leaves res null, which the check below turns into the generic
            // failure.
            res = HttpProcessor.post(apiFullURL, param)
        } catch (e: Exception) {
        }

        if (res == null) {
            model.resetPasswordFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            return
        }

        try {
            val json = JSONObject(res)
            // get throws when "result" is absent, so that case falls through to the generic
            // failure at the end.
            val result = json.get("result")
            // "00" marks a successful reset
            if (result == "00") {
                model.resetPasswordFlow.emit(FreeSwitchApiResult.Success(null))
                return
            }
            val msg = json.optString("text")
            model.resetPasswordFlow.emit(FreeSwitchApiResult.Fail(msg))
            return
        } catch (e: Exception) {
        }
        // Reached only when the body is not valid JSON or has no "result" field.
        model.resetPasswordFlow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
    }
}
