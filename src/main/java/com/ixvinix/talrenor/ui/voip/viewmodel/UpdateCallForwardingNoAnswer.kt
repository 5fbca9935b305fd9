/*
 * Sends the "forward on no answer" setting to the cloud PBX server and reports the result through
 * the view model's shared state. It follows a fixed order: emit Loading, and check app visibility
 * and the server URL. It then reads the user name and stored password, posts a JSON body and maps
 * the HTTP status to Success, SessionExpired or ErrorResult. The request is disconnected in every
 * handled path. noAnswerData is updated only when the server accepts the change, then UpdateFinish
 * is emitted with the result.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.text.TextUtils
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.ErrorResult
import app.chatroom.history.SessionExpired
import app.chatroom.history.Success
import app.util.AppUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.json.Active
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.api.json.CPBXJsonWrapper
import com.ixvinix.talrenor.api.json.ForwardToPhoneNumber
import com.ixvinix.talrenor.api.json.NumberOfRings
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.HttpException
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel.ApiState
import com.ixvinix.talrenor.utils.parser.MessageParser
import java.net.HttpURLConnection

internal suspend fun CloudPbxCallForwardingViewModel.updateCallForwardingNoAnswer(
    userId: String,
    isOn: Boolean,
    number: String?,
    ringSplash: String,
) {
    // A released context ends the call silently, before Loading, so no completion event follows
    // either.
    val context = contextRef.get() ?: return
    _apiState.emit(ApiState.Loading)
    val method = "services/CallForwardingNoAnswer"
    var request: HttpRequest? = null
    val result: AccountSettingResult<*> = try {
        // Early exits use return@run, so their ErrorResult still flows through finally and on to
        // UpdateFinish.
        run {
            if (!AppUtils.waitUntilAppVisible(context)) {
                return@run ErrorResult(context.getString(R.string.noNetwork))
            }
            val cpbxServerUrl = ApiRequestHelper.getCpbxServerUrl()
            if (TextUtils.isEmpty(cpbxServerUrl)) {
                return@run ErrorResult(context.getString(R.string.noNetwork))
            }
            val userName = ApiRequestHelper.getUserName(context, userId)
            val password = EnterprisePreferences.getInstance(context).getCpbxPassword(userId)
            val requestUrl =
                "$cpbxServerUrl/com.broadsoft.xsi-actions/v2.0/user/$userName/$method"
            // The ringSplash string is passed unchanged as NumberOfRings, and isOn = false is sent
            // as Active("false").
            val json = CPBXJsonWrapper.CallForwardingNoAnswer(
                CPBXJson.CallForwardingNoAnswer(
                    active = Active(isOn.toString()),
                    forwardToPhoneNumber = number?.let { ForwardToPhoneNumber(it) },
                    numberOfRings = NumberOfRings(ringSplash)
                )
            )
            val postJson = ApiRequestHelper.gson.toJson(json)

            // Assigning request inside also, before execute, is what lets finally disconnect a
            // request that failed partway.
            val httpRequest = HttpRequest.create(requestUrl).also { request = it }.apply {
                setConnectTimeout(8000)
                setReadTimeout(15000)
                setContentType("application/json; charset=UTF-8")
                setBasicAuth(userName, password)
                writeBody(postJson)

            }
            val response = httpRequest.execute()
            AppLogger.logDetailed(method, postJson, httpRequest.getResponseCode(), null, null)
            if (httpRequest.isSuccess()) {
                Success(null)
            } else if (httpRequest.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                // Credentials were rejected, so the stored password is dropped
                EnterprisePreferences.getInstance(context).clearCpbxPassword(userId)
                // On a 401 the stored password is cleared and SessionExpired signals the caller that
                // a re-login is needed, not a plain error.
                SessionExpired
            } else {
                // Only a 400 is searched for a server message: the ErrorInfo tag is extracted
                // first, then its summary, trimmed. Any other status, or a missing summary, yields
                // the generic failure text.
                if (httpRequest.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    val summary: String?
                    val error = MessageParser.extractTagContent(response, "ErrorInfo")
                    summary = MessageParser.extractTagContent(error, "summary")
                    ErrorResult(summary?.trim() ?: context.getString(R.string.call_api_failed_msg))
                } else {
                    ErrorResult(context.getString(R.string.call_api_failed_msg))
                }
            }
        }
    } catch (e: HttpException) {
        val errorMsg = "${LogUtil.logDateFormat} $method: HttpException: ${e.message}"
        // Other exception types are not caught, so they propagate after the disconnect and skip
        // UpdateFinish.
        LogUtil.logException(e)
        ErrorResult(context.getString(R.string.call_api_failed_msg))
    } finally {
        request?.disconnect()
    }
    // noAnswerData follows the server's accepted state, so it stays unchanged after a failure.
    if (result is Success<*>) {
        noAnswerData.postValue(isOn)
    }
    _apiState.emit(ApiState.UpdateFinish(result))
}
