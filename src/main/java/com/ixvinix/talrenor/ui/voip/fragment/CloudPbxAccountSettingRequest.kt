/*
 * Reads one enterprise user's Cloud PBX service settings and turns every outcome into an
 * AccountSettingResult. Four methods build an authenticated GET against the user's service path
 * under the landing URL, and each maps the HTTP outcome to Success, SessionExpired or ErrorResult.
 * The remaining methods hand the work to ApiRequestHelper, one of them narrowing its result.
 * Shared state is the Cloud PBX password stored in EnterprisePreferences: a 401 from any of the
 * four direct calls clears it, so later calls send whatever the preferences then return. Account
 * removal clears local account data only after the remote removal succeeds.
 */
package com.ixvinix.talrenor.ui.voip.fragment

import android.content.Context
import android.text.TextUtils
import app.chatroom.history.AccountSettingResult
import app.chatroom.history.ApiRequestHelper
import app.chatroom.history.ErrorResult
import app.chatroom.history.SessionExpired
import app.chatroom.history.Success
import com.talrenor.R
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.api.json.CPBXJsonWrapper
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.HttpException
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper
import com.ixvinix.talrenor.util.NetworkUtils
import org.json.JSONException
import org.json.JSONObject
import crash.ErrorReporter

/**
 * Fetches the Cloud PBX service settings of one enterprise user; every method returns
 * an AccountSettingResult<*> instead of throwing for the handled failures.
 */
class CloudPbxAccountSettingRequest(
    private val context: Context,
    private val enterpriseUserId: String,
) {

    /**
     * Checks run in a fixed order: network first, then landing URL, then the request. Each early
     * exit returns an ErrorResult without creating a request. A 2xx response is parsed through the
     * AnonymousCallRejection wrapper, and its inner object is returned inside Success.
     */
    fun getAnonymousCallRejectionResult(): AccountSettingResult<*> {
        // Declared outside the try so the finally block can close it. It stays null when an early
        // exit returns before the request is built.
        var httpRequest: HttpRequest? = null
        return try {
            // With no network the string resource noNetwork is returned, so the caller can tell
            // this case apart from a server failure.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ErrorResult(context.getString(R.string.noNetwork))
            } else {
                // TextUtils.isEmpty treats both null and "" as missing. Either case ends here with
                // the generic failure message.
                val landingUrl = ApiRequestHelper.getLandingUrl()
                if (TextUtils.isEmpty(landingUrl)) {
                    ErrorResult(context.getString(R.string.call_api_failed_msg))
                } else {
                    // The same userID serves as the path segment and as the Basic auth user name.
                    val userID = ApiRequestHelper.getUserId(context, enterpriseUserId)
                    val password =
                        EnterprisePreferences.getInstance(context).getCpbxPassword(enterpriseUserId)
                    val url = "$landingUrl/com.broadsoft.xsi-actions/v2.0/user/$userID/services/AnonymousCallRejection?format=json"
                    // The full URL, including the user id, is written to the info log.
                    LogUtil.i(url)
                    httpRequest = HttpRequest.create(url).apply {
                        setConnectTimeout(8000)
                        setReadTimeout(15000)
                        // The stored password may be absent after an earlier 401 cleared it; the
                        // request is still sent, so the server's 401 drives the SessionExpired path
                        // again.
                        setBasicAuth(userID, password)
                    }
                    // Returns the response body as a string. An HttpException thrown here skips
                    // the status checks and lands in the first catch.
                    val responseString = httpRequest.execute()
                    httpRequest.getResponseCode()
                    httpRequest.isSuccess()
                    // A 401 is the only status that is not reported as a generic failure: it
                    // returns SessionExpired so the caller can react to the missing credentials.
                    if (httpRequest.isSuccess()) {
                        // If the body lacks the wrapped field, Gson leaves obj null, and Success
                        // then carries null.
                        val json = ApiRequestHelper.gson.fromJson(
                            responseString,
                            CPBXJsonWrapper.AnonymousCallRejection::class.java
                        ).obj
                        Success(json)
                    } else if (httpRequest.getResponseCode() == 401) {
                        // The stored credentials were rejected, so they are dropped
                        EnterprisePreferences.getInstance(context).clearCpbxPassword(enterpriseUserId)
                        // SessionExpired carries no data; callers recognise it by type rather than
                        // by a message.
                        SessionExpired
                    } else {
                        ErrorResult(context.getString(R.string.call_api_failed_msg))
                    }
                }
            }
        } catch (e: HttpException) {
            // Both catch branches log, report and return the same generic message used for a
            // non-401 status. Callers therefore see one failure text for all three causes.
            LogUtil.e(e.message)
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } catch (e: JSONException) {
            LogUtil.e(e.message)
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } finally {
            // Runs on every exit path, including the caught exceptions, so the connection is
            // released whether or not parsing succeeded.
            httpRequest?.close()
        }
    }

    /**
     * Delegates the fetch, then narrows one case. A Success holding CPBXJson.CallForwardingAlways
     * becomes Success of its isActive value. Every other result passes through unchanged,
     * including a Success whose data has a different type, as well as SessionExpired and
     * ErrorResult.
     */
    fun getCallForwardingAlwaysResult(): AccountSettingResult<*> {
        var callForwardingAlways = ApiRequestHelper.getCallForwardingAlways(context, enterpriseUserId)
        if (callForwardingAlways is Success<*>) {
            val callForwardingAlwaysJson = callForwardingAlways.data as? CPBXJson.CallForwardingAlways
            if (callForwardingAlwaysJson != null) {
                try {
                    // Replaces the fetched result, so callers receive the flag rather than the
                    // whole JSON object.
                    callForwardingAlways = Success(callForwardingAlwaysJson.isActive)
                } catch (jSONException: JSONException) {
                    LogUtil.e(jSONException.message)
                }
            }
        }
        return callForwardingAlways
    }

    /**
     * Pure delegation: no network or landing-URL check happens here, and the helper's result is
     * returned as is.
     */
    fun getAnonymousCallRejectionFromApi(): AccountSettingResult<*> {
        return ApiRequestHelper.fetchAnonymousCallRejection(context, enterpriseUserId)
    }

    /**
     * Delegates to the helper, which decides the network handling and the failure mapping.
     */
    fun getForwardToPhoneNumberResult(): AccountSettingResult<*> {
        return ApiRequestHelper.fetchForwardToPhoneNumber(context, enterpriseUserId)
    }

    /**
     * Delegates to the helper. Its result is returned unchanged.
     */
    fun getRingSplashResult(): AccountSettingResult<*> {
        return ApiRequestHelper.fetchRingSplash(context, enterpriseUserId)
    }

    /**
     * Follows the same flow as getAnonymousCallRejectionResult against the CallWaiting service
     * path. The body is parsed into the CallWaiting wrapper and its inner object is returned.
     */
    fun getCallWaitingResult(): AccountSettingResult<*> {
        var httpRequest: HttpRequest? = null
        return try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ErrorResult(context.getString(R.string.noNetwork))
            } else {
                val landingUrl = ApiRequestHelper.getLandingUrl()
                if (TextUtils.isEmpty(landingUrl)) {
                    ErrorResult(context.getString(R.string.call_api_failed_msg))
                } else {
                    val userID = ApiRequestHelper.getUserId(context, enterpriseUserId)
                    val password =
                        EnterprisePreferences.getInstance(context).getCpbxPassword(enterpriseUserId)
                    val url = "$landingUrl/com.broadsoft.xsi-actions/v2.0/user/$userID/services/CallWaiting?format=json"
                    LogUtil.i(url)
                    httpRequest = HttpRequest.create(url).apply {
                        setConnectTimeout(8000)
                        setReadTimeout(15000)
                        setBasicAuth(userID, password)
                    }
                    val responseString = httpRequest.execute()
                    httpRequest.getResponseCode()
                    httpRequest.isSuccess()
                    if (httpRequest.isSuccess()) {
                        val json = ApiRequestHelper.gson.fromJson(
                            responseString,
                            CPBXJsonWrapper.CallWaiting::class.java
                        ).obj
                        Success(json)
                    } else if (httpRequest.getResponseCode() == 401) {
                        // The stored credentials were rejected, so they are dropped
                        EnterprisePreferences.getInstance(context).clearCpbxPassword(enterpriseUserId)
                        SessionExpired
                    } else {
                        ErrorResult(context.getString(R.string.call_api_failed_msg))
                    }
                }
            }
        } catch (e: HttpException) {
            LogUtil.e(e.message)
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } catch (e: JSONException) {
            LogUtil.e(e.message)
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } finally {
            httpRequest?.close()
        }
    }

    /**
     * Same flow as getCallWaitingResult against the CallingLineIDDeliveryBlocking path. A 401
     * clears the stored password here as well.
     */
    fun getCallingLineIdDeliveryBlockingResult(): AccountSettingResult<*> {
        var httpRequest: HttpRequest? = null
        return try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ErrorResult(context.getString(R.string.noNetwork))
            } else {
                val landingUrl = ApiRequestHelper.getLandingUrl()
                if (TextUtils.isEmpty(landingUrl)) {
                    ErrorResult(context.getString(R.string.call_api_failed_msg))
                } else {
                    val userID = ApiRequestHelper.getUserId(context, enterpriseUserId)
                    val password =
                        EnterprisePreferences.getInstance(context).getCpbxPassword(enterpriseUserId)
                    val url = "$landingUrl/com.broadsoft.xsi-actions/v2.0/user/$userID/services/CallingLineIDDeliveryBlocking?format=json"
                    LogUtil.i(url)
                    httpRequest = HttpRequest.create(url).apply {
                        setConnectTimeout(8000)
                        setReadTimeout(15000)
                        setBasicAuth(userID, password)
                    }
                    val responseString = httpRequest.execute()
                    httpRequest.getResponseCode()
                    httpRequest.isSuccess()
                    if (httpRequest.isSuccess()) {
                        val json = ApiRequestHelper.gson.fromJson(
                            responseString,
                            CPBXJsonWrapper.CallingLineIDDeliveryBlocking::class.java
                        ).obj
                        Success(json)
                    } else if (httpRequest.getResponseCode() == 401) {
                        // The stored credentials were rejected, so they are dropped
                        EnterprisePreferences.getInstance(context).clearCpbxPassword(enterpriseUserId)
                        SessionExpired
                    } else {
                        ErrorResult(context.getString(R.string.call_api_failed_msg))
                    }
                }
            }
        } catch (e: HttpException) {
            LogUtil.e(e.message)
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } catch (e: JSONException) {
            LogUtil.e(e.message)
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } finally {
            httpRequest?.close()
        }
    }

    /**
     * Delegates to the helper. The shape of the returned data is decided there.
     */
    fun getCallForwardingStatus(): AccountSettingResult<*> {
        return ApiRequestHelper.fetchCallForwardingStatus(context, enterpriseUserId)
    }

    /**
     * Delegates to the helper, which decides what a Success holds.
     */
    fun getCallWaitingStatus(): AccountSettingResult<*> {
        return ApiRequestHelper.fetchCallWaitingStatus(
            context,
            enterpriseUserId
        )
    }

    /**
     * Same request flow as the other direct calls, with two differences. The response code is
     * logged through AppLogger, and the body is read with org.json rather than Gson, so the result
     * is a plain Boolean instead of a JSON model.
     */
    fun getVoiceMessagingResult(): AccountSettingResult<*> {
        var httpRequest: HttpRequest? = null
        return try {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                ErrorResult(context.getString(R.string.noNetwork))
            } else {
                val landingUrl = ApiRequestHelper.getLandingUrl()
                if (TextUtils.isEmpty(landingUrl)) {
                    ErrorResult(context.getString(R.string.call_api_failed_msg))
                } else {
                    val userID = ApiRequestHelper.getUserId(context, enterpriseUserId)
                    val password =
                        EnterprisePreferences.getInstance(context).getCpbxPassword(enterpriseUserId)
                    val url = "$landingUrl/com.broadsoft.xsi-actions/v2.0/user/$userID/services/VoiceMessaging?format=json"
                    LogUtil.i(url)
                    httpRequest = HttpRequest.create(url).apply {
                        setConnectTimeout(8000)
                        setReadTimeout(15000)
                        setBasicAuth(userID, password)
                    }
                    val responseString = httpRequest.execute()
                    // Captured before the success check so the code can be logged whatever the
                    // outcome.
                    val responseCode = httpRequest.getResponseCode()
                    httpRequest.isSuccess()
                    // Runs for every request that completed, successful or not. Requests that
                    // threw never reach this line.
                    AppLogger.logDetailed("VoiceMessaging", null, responseCode, null, null)
                    if (httpRequest.isSuccess()) {
                        // A body such as {"VoiceMessaging":{"active":{"$":true}}} gives
                        // Success(true). A missing key throws JSONException, which the catch below
                        // turns into the generic failure.
                        val jsonObject =
                            JSONObject(responseString).getJSONObject("VoiceMessaging")
                                .getJSONObject("active")
                        // org.json getBoolean accepts a real boolean or the strings "true" and
                        // "false". Any other value throws JSONException.
                        val isVoiceMessaging = jsonObject.getBoolean("\$")
                        Success(isVoiceMessaging)
                    } else if (httpRequest.getResponseCode() == 401) {
                        // The stored credentials were rejected, so they are dropped
                        EnterprisePreferences.getInstance(context).clearCpbxPassword(enterpriseUserId)
                        SessionExpired
                    } else {
                        ErrorResult(context.getString(R.string.call_api_failed_msg))
                    }
                }
            }
        } catch (e: HttpException) {
            LogUtil.e(e.message)
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } catch (e: JSONException) {
            LogUtil.e(e.message)
            ErrorReporter.report(e)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        } finally {
            httpRequest?.close()
        }
    }

    /**
     * The remote removal runs first, and CloudPBXAccountHelper clears local data only when it
     * returns Success. A failed or expired removal is returned as is and leaves the local account
     * info in place.
     */
    fun clearAccountInfo(): AccountSettingResult<*> {
        val clearResult = ApiRequestHelper.removeAccount(context, enterpriseUserId)
        if (clearResult is Success<*>) {
            CloudPBXAccountHelper.clearAccountInfo(context, enterpriseUserId)
        }
        return clearResult
    }
}
