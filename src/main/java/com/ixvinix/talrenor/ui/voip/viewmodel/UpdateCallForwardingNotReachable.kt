/*
 * Sends the "forward when not reachable" setting to the cloud PBX server on behalf of the view
 * model. After Loading is emitted, the app visibility and server URL are checked. The user's
 * stored credentials then sign a POST whose JSON holds only the on/off flag and the optional
 * target number. The HTTP status decides between Success, SessionExpired and ErrorResult.
 * notReachableData is set only after success, and UpdateFinish carries every handled result back
 * to observers.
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
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.HttpException
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel.ApiState
import com.ixvinix.talrenor.utils.parser.MessageParser
import java.net.HttpURLConnection

internal suspend fun CloudPbxCallForwardingViewModel.updateCallForwardingNotReachable(
    userId: String,
    isOn: Boolean,
    number: String?,
) {
    // With no live context, nothing is emitted and no request is made.
    val context = contextRef.get() ?: return
    _apiState.emit(ApiState.Loading)
    val method = "services/CallForwardingNotReachable"
    var request: HttpRequest? = null
    val result: AccountSettingResult<*> = try {
        // Wrapping the steps in run makes the whole chain one expression for result, with
        // return@run used for the early failures.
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
            // Unlike the other forwarding types, this body has no ring field; a null number gives
            // a null forwardToPhoneNumber.
            val json = CPBXJsonWrapper.CallForwardingNotReachable(
                CPBXJson.CallForwardingNotReachable(
                    active = Active(isOn.toString()),
                    forwardToPhoneNumber = number?.let { ForwardToPhoneNumber(it) },
                )
            )
            val postJson = ApiRequestHelper.gson.toJson(json)

            // request is set before writeBody and execute so finally always has the connection to
            // close, even on a thrown error.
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
                // A 401 clears the saved password and returns SessionExpired, so the UI can tell it
                // apart from other failures.
                SessionExpired
            } else {
                // A 400 reply is parsed for ErrorInfo, then summary; e.g. a summary of " Invalid "
                // becomes ErrorResult("Invalid"), while null falls back to the generic message.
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
        // An HttpException becomes the generic failure result; other exceptions escape after
        // disconnect without UpdateFinish.
        LogUtil.logException(e)
        ErrorResult(context.getString(R.string.call_api_failed_msg))
    } finally {
        request?.disconnect()
    }
    // notReachableData is set to the requested value only after a successful reply.
    if (result is Success<*>) {
        notReachableData.postValue(isOn)
    }
    _apiState.emit(ApiState.UpdateFinish(result))
}
