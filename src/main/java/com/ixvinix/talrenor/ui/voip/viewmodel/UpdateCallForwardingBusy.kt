/*
 * Sends the busy call-forwarding setting to the server and reports the outcome through the view
 * model. It wraps enabled and forwardNumber in a CallForwardingBusy JSON wrapper. It then checks
 * app visibility and the base URL, and sends the JSON with basic authentication to the user's
 * services/CallForwardingBusy URL. The response is mapped to Success, SessionExpired or
 * ErrorResult. Loading is emitted first and UpdateFinish last, and busyData changes only on
 * Success.
 */
package com.ixvinix.talrenor.ui.voip.viewmodel

import android.text.TextUtils
import com.talrenor.R
import com.ixvinix.talrenor.api.json.Active
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.api.json.CPBXJsonWrapper
import com.ixvinix.talrenor.api.json.ForwardToPhoneNumber
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.HttpException
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.voip.viewmodel.CloudPbxCallForwardingViewModel.ApiState
import com.ixvinix.talrenor.utils.parser.MessageParser
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.ErrorResult
import app.chatroom.history.SessionExpired
import app.chatroom.history.Success
import java.net.HttpURLConnection.HTTP_BAD_REQUEST
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import crash.ErrorReporter
import app.util.AppUtils

/**
 * A action which update call forwarding busy settings through the services/CallForwardingBusy endpoint
 *
 * @property viewModel [CloudPbxCallForwardingViewModel] instance.
 *
 * @param userId The voip user ID.
 * @param enabled If call forwarding is enabled.
 * @param forwardNumber The new calling number which will receive forwarded call.
 */
class UpdateCallForwardingBusy(
    private val viewModel: CloudPbxCallForwardingViewModel,
    private val userId: String,
    private val enabled: Boolean,
    private val forwardNumber: String?
) {

    suspend operator fun invoke() {
        val context = viewModel.contextRef.get() ?: return
        viewModel._apiState.emit(ApiState.Loading)

        // Active carries the flag as text, so true becomes "true".
        val active = Active(enabled.toString())
        // A null forwardNumber produces no ForwardToPhoneNumber, so only the active flag is set.
        val number = forwardNumber?.let { ForwardToPhoneNumber(it) }
        val callForwardingBusy = CPBXJson.CallForwardingBusy(active, number)
        val wrapper = CPBXJsonWrapper.CallForwardingBusy(callForwardingBusy)
        // Only HttpException is caught here. Each branch below yields a result instead of
        // returning early.
        val result: AccountSettingResult<*> = try {
            when {
                // If waitUntilAppVisible returns false, the request is skipped and the result is
                // reported as a no-network error.
                AppUtils.waitUntilAppVisible(context).not() -> {
                    ErrorResult(context.getString(R.string.noNetwork))
                }
                // An empty base URL also counts as no network, because no request URL can be
                // built.
                TextUtils.isEmpty(ApiRequestHelper.getBaseUrl()) -> {
                    ErrorResult(context.getString(R.string.noNetwork))
                }
                else -> {
                    // The same uid is used both in the URL path and as the basic-auth user name.
                    val uid = ApiRequestHelper.getCpbxUserId(context, userId)
                    val pwd = EnterprisePreferences.getInstance(context).getCpbxPassword(userId)
                    val url = "${ApiRequestHelper.getBaseUrl()}/com.broadsoft.xsi-actions/v2.0/" +
                            "user/$uid/services/CallForwardingBusy"

                    // The variable is nullable and declared outside the try, so the finally block
                    // disconnects only a request that was actually created.
                    var httpRequest: HttpRequest? = null
                    try {
                        val json = ApiRequestHelper.gson.toJson(wrapper)
                        httpRequest = HttpRequest.create(url)
                        httpRequest.setConnectTimeout(8000)
                        httpRequest.setReadTimeout(15000)
                        httpRequest.setContentType("application/json; charset=UTF-8")
                        httpRequest.setBasicAuth(uid, pwd)
                        httpRequest.writeBody(json)

                        val response = httpRequest.execute()
                        // The request is logged for every response code before the response code
                        // is examined.
                        AppLogger.logDetailed(
                            annotation = "services/CallForwardingBusy",
                            httpBody = json,
                            responseCode = httpRequest.getResponseCode(),
                            timeout = null,
                            network = null,
                        )
                        when {
                            httpRequest.isSuccess() -> {
                                Success(null)
                            }
                            // On 401 the stored password is cleared so the next attempt cannot
                            // reuse rejected credentials; SessionExpired is returned instead of an
                            // error message.
                            httpRequest.getResponseCode() == HTTP_UNAUTHORIZED -> {
                                EnterprisePreferences.getInstance(context).clearCpbxPassword(userId)
                                SessionExpired
                            }
                            // For 400, the summary text inside the ErrorInfo tag of the response
                            // body becomes the message. If it is missing, the generic failure text
                            // is used.
                            httpRequest.getResponseCode() == HTTP_BAD_REQUEST -> {
                                val errorInfo = MessageParser.extractTagContent(
                                    response,
                                    "ErrorInfo"
                                )
                                val summary = MessageParser.extractTagContent(
                                    errorInfo,
                                    tag = "summary"
                                )?.trim()
                                val message = summary ?: context.getString(R.string.call_api_failed_msg)
                                ErrorResult(message)
                            }
                            else -> {
                                val message = context.getString(R.string.call_api_failed_msg)
                                ErrorResult(message)
                            }
                        }
                    } finally {
                        // The finally block runs after the result is chosen and also when execute
                        // throws, so the connection is always released.
                        httpRequest?.disconnect()
                    }
                }
            }
        } catch (httpException: HttpException) {
            val message = context.getString(R.string.call_api_failed_msg)
            // A network or HTTP failure is recorded and reported with the same generic message as
            // an unexpected status code.
            ErrorReporter.record(httpException)
            ErrorResult(message)
        }
        // busyData gets the submitted flag only on Success, so a failed update leaves the previous
        // value in place.
        if (result is Success<*>) {
            viewModel.busyData.postValue(enabled)
        }
        // UpdateFinish is emitted for every result, including SessionExpired, so the UI can always
        // leave the Loading state.
        viewModel._apiState.emit(ApiState.UpdateFinish(result))
    }
}
