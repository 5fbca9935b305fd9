/*
 * Changes an extension's FreeSwitch password with one HTTP POST and reports the outcome on the
 * view model's updatePasswordFlow as Processing followed by Success or Fail. The request
 * authenticates with the old password and sends the old and new passwords in a JSON body, and the
 * raw response text is then parsed for a code field. Only a code equal to the string "200" stores
 * the new password in EnterprisePreferences under userKey.
 */
package app.task

import android.content.Context
import com.google.gson.Gson
import com.talrenor.R

import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.viewmodel.FreeSwitchPasswordChangeFragmentViewModel
import org.json.JSONObject

class FreeSwitchPasswordChangeFlow(
    private val viewModel: FreeSwitchPasswordChangeFragmentViewModel,
    private val userKey: String,
    private val enterpriseId: String,
    private val extension: String,
    private val oldPassword: String,
    private val newPassword: String
) {
    suspend fun run() {
        val context = viewModel.reference.get() as? Context ?: return
        var http: HttpRequest? = null
        var response: String? = null
        val flow = viewModel.updatePasswordFlow
        flow.emit(FreeSwitchApiResult.Processing)
        val abUrl = ServerUrls.getBaseUrl()
        // The request goes to the first entry of ServerUrls.fsapUrls; abUrl is not used for it.
        val baseUrl = ServerUrls.local(ServerUrls.fsapUrls[0])
        val gson = Gson()

        run {
            try {
                val url = "$baseUrl/fspbx/setExtPasswd"
                http = HttpRequest.create(url)
                http.setConnectTimeout(8000)
                http.setReadTimeout(15000)
                http.setPost()
                // The basic-auth user name joins extension and enterpriseId around the literal >@<
                // separator, and the old password is the credential.
                http.setBasicAuth("$extension>@<$enterpriseId", oldPassword)

                val postData = JSONObject()
                postData.put("enterpriseid", enterpriseId)
                postData.put("extension", extension)
                postData.put("oldpasswd", oldPassword)
                postData.put("newpasswd", newPassword)

                // The body is written before the response is read. Any exception here or during
                // setup leaves response null, and the finally block closes the connection either
                // way.
                http.run {
                    writeBody(postData.toString())
                    response = readResponse()
                    disconnect()
                }

            } catch (ex: Exception) {
                response = null
            } finally {
                http?.close()
            }
        }

        if (response == null) {
            flow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
            return
        }

        try {
            val json = JSONObject(response!!)
            // get throws when code is missing, which lands in the empty catch and reaches the
            // generic Fail at the end. The same happens for a body that is not JSON.
            val code = json.get("code")
            if ("200" == code) {
                EnterprisePreferences.getInstance(context).setFreeSwitchPassword(userKey, newPassword)
                flow.emit(FreeSwitchApiResult.Success())
                return
            } else {
                // The server's own message is passed on as the failure text.
                val message = json.optString("message")
                flow.emit(FreeSwitchApiResult.Fail(message))
                return
            }
        } catch (e: Exception) {
        }

        flow.emit(FreeSwitchApiResult.Fail(context.getString(R.string.call_api_failed_msg)))
    }
}
