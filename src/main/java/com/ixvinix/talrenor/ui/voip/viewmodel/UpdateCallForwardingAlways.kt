/*
 * Sends the "forward always" setting to the cloud PBX server as an authenticated JSON POST and
 * reports the outcome through the view model. Loading is emitted on _apiState first. The URL is
 * built from the stored server URL, the user name and the service path. The body carries the
 * on/off flag, the optional target number and the ring-splash flag. The reply becomes Success,
 * SessionExpired or ErrorResult, alwaysData changes only on success, and UpdateFinish ends the
 * exchange.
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
import com.ixvinix.talrenor.api.json.RingSplash
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.HttpException
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel.ApiState
import com.ixvinix.talrenor.utils.parser.MessageParser
import java.net.HttpURLConnection

internal suspend fun CloudPbxCallForwardingViewModel.updateCallForwardingAlways(
    userId: String,
    isOn: Boolean,
    number: String?,
    isRingSplash: Boolean,
) {
    // If the context has been released, the function returns before emitting anything, so
    // observers get neither Loading nor UpdateFinish.
    val context = contextRef.get() ?: return
    _apiState.emit(ApiState.Loading)
    val method = "services/CallForwardingAlways"
    var request: HttpRequest? = null
    // run lets each early check hand back an ErrorResult through return@run while the finally
    // block below still executes.
    val result: AccountSettingResult<*> = try {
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
            // Both flags are sent as strings, e.g. isOn = true gives Active("true"); a null number
            // leaves forwardToPhoneNumber null.
            val json = CPBXJsonWrapper.CallForwardingAlways(
                CPBXJson.CallForwardingAlways(
                    active = Active(isOn.toString()),
                    forwardToPhoneNumber = number?.let { ForwardToPhoneNumber(it) },
                    ringSplash = RingSplash(isRingSplash.toString())
                )
            )
            val postJson = ApiRequestHelper.gson.toJson(json)

            // The request is stored in the outer variable before it is configured, so finally can
            // disconnect it even when execute throws.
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
                // SessionExpired is returned instead of an error message, so the caller can tell a
                // rejected password apart from other failures.
                SessionExpired
            } else {
                // On a 400 the text comes from the summary tag inside ErrorInfo, so a body holding
                // ErrorInfo with summary " Bad number " gives ErrorResult("Bad number"); if no
                // summary is found, the generic failure message is used.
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
        // Only HttpException is mapped to a result here; any other exception leaves the function
        // after finally, with no UpdateFinish.
        LogUtil.logException(e)
        ErrorResult(context.getString(R.string.call_api_failed_msg))
    } finally {
        request?.disconnect()
    }
    // A failed request leaves alwaysData at its previous value.
    if (result is Success<*>) {
        alwaysData.postValue(isOn)
    }
    _apiState.emit(ApiState.UpdateFinish(result))
}
