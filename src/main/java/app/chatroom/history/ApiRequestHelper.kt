package app.chatroom.history

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.ixvinix.talrenor.api.json.Active
import com.ixvinix.talrenor.api.json.CPBXJson
import com.ixvinix.talrenor.api.json.CPBXJsonWrapper
import com.ixvinix.talrenor.api.json.ForwardToPhoneNumber
import com.ixvinix.talrenor.api.json.NumberOfRings
import com.ixvinix.talrenor.api.json.RingSplash
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.EnterprisePreferences
import com.ixvinix.talrenor.util.NetworkUtils
import com.talrenor.R
import crypto.StringUtils
import org.json.JSONObject
import java.net.HttpURLConnection

/**
 * The Cloud PBX (XSI) server the enterprise call settings are read from and written to, the
 * account a request is made for, and the Gson that reads and writes its JSON.
 *
 * Account requests go to the XSI user of the enterprise user's Cloud PBX account, signed in with
 * its stored password (Basic auth): the profile (sign-in), the portal password, the voice mail
 * messages, the device's push registration (PushNotification, which answers the SIP password of
 * this device) and the incoming calls. Binding an account to the enterprise user goes to the app
 * server's cpbxByPublic (bindingAction 0 check, 1 bind, 2 unbind), as FreeSwitch's does.
 */
object ApiRequestHelper {

    @JvmField
    val gson = Gson()

    /** The Cloud PBX server of this environment ("talrenor.server" points it at this machine). */
    @JvmStatic
    fun getLandingUrl(): String = ServerUrls.local("https://" + ServerUrls.cloudpbxHosts[ServerUrls.environment])

    @JvmStatic
    fun getCpbxServerUrl(): String = getLandingUrl()

    @JvmStatic
    fun getBaseUrl(): String = getLandingUrl()

    /** The Cloud PBX account of an enterprise user, as stored when the account was set up. */
    @JvmStatic
    fun getUserId(context: Context, enterpriseUserId: String?): String? =
        EnterprisePreferences.getInstance(context).getCpbxAccount(enterpriseUserId)

    @JvmStatic
    fun getUserName(context: Context, enterpriseUserId: String?): String? = getUserId(context, enterpriseUserId)

    @JvmStatic
    fun getCpbxUserId(context: Context, enterpriseUserId: String?): String? = getUserId(context, enterpriseUserId)

    private const val XSI = "/com.broadsoft.xsi-actions/v2.0/user/"

    /** A reply of the server: its status and body. */
    private class Reply(val code: Int, val body: String?)

    /** Sends one request; null when it could not be sent or read. */
    private fun send(url: String, method: String, user: String?, password: String?, body: String?): Reply? {
        var request: HttpRequest? = null
        return try {
            request = HttpRequest(url, method)
            request.setConnectTimeout(8000)
            request.setReadTimeout(15000)
            if (user != null) request.setBasicAuth(user, password)
            if (body != null) {
                request.setContentType("application/json; charset=UTF-8")
                request.writeBody(body)
            }
            val text = request.execute()
            Reply(request.getResponseCode(), text)
        } catch (e: Exception) {
            LogUtil.e(e.message)
            null
        } finally {
            request?.disconnect()
        }
    }

    /** A request to the XSI user of the enterprise user's Cloud PBX account, with its stored password. */
    private fun user(context: Context, enterpriseUserId: String?, path: String, method: String = "GET", body: String? = null): Reply? {
        val account = getUserId(context, enterpriseUserId)
        val password = EnterprisePreferences.getInstance(context).getCpbxPassword(enterpriseUserId)
        return send(getLandingUrl() + XSI + account + path, method, account, password, body)
    }

    /** 200 gives Success(read(body)); 401 drops the stored password (SessionExpired). */
    private fun <T> result(context: Context, enterpriseUserId: String?, reply: Reply?, read: (String?) -> T): AccountSettingResult<T> {
        if (reply == null) return ErrorResult(context.getString(R.string.call_api_failed_msg))
        return when (reply.code) {
            HttpURLConnection.HTTP_OK -> try {
                Success(read(reply.body))
            } catch (e: Exception) {
                LogUtil.e(e.message)
                ErrorResult(context.getString(R.string.call_api_failed_msg))
            }
            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                EnterprisePreferences.getInstance(context).clearCpbxPassword(enterpriseUserId)
                SessionExpired
            }
            else -> ErrorResult(context.getString(R.string.call_api_failed_msg))
        }
    }

    private fun noNetwork(context: Context): ErrorResult? =
        if (NetworkUtils.isNetworkAvailable(context)) null else ErrorResult(context.getString(R.string.noNetwork))

    /**
     * Signs in with the account and password: a refused password gives PasswordError, an expired
     * one PasswordExpired; success stores both for the enterprise user.
     */
    @JvmStatic
    fun fetchLogin(context: Context, enterpriseUserId: String, account: String, password: String): AccountSettingResult<*> {
        noNetwork(context)?.let { return it }
        val reply = send(getLandingUrl() + XSI + account + "/profile?format=json", "GET", account, password, null)
            ?: return ErrorResult(context.getString(R.string.call_api_failed_msg))
        AppLogger.logDetailed("cpbxLogin", account, reply.code, null, null)
        return when (reply.code) {
            HttpURLConnection.HTTP_OK -> {
                EnterprisePreferences.getInstance(context).setCpbxAccount(enterpriseUserId, account)
                EnterprisePreferences.getInstance(context).setCpbxPassword(enterpriseUserId, password)
                Success(null)
            }
            HttpURLConnection.HTTP_UNAUTHORIZED -> PasswordError
            HttpURLConnection.HTTP_FORBIDDEN -> PasswordExpired
            else -> ErrorResult(context.getString(R.string.call_api_failed_msg))
        }
    }

    /** The same sign-in, as the account sync checks the stored account. */
    @JvmStatic
    fun validateAccount(context: Context, enterpriseUserId: String?, account: String?, password: String?): AccountSettingResult<*> =
        fetchLogin(context, enterpriseUserId.orEmpty(), account.orEmpty(), password.orEmpty())

    /**
     * Registers this device's push token (null removes it); the server answers the device's SIP
     * password, which is stored with the time of the update.
     */
    @JvmStatic
    fun fetchDeviceInfo(context: Context, enterpriseUserId: String, token: String?): AccountSettingResult<*> {
        noNetwork(context)?.let { return it }
        val body = JSONObject().put("PushNotification", JSONObject()
            .put("token", JSONObject().put("\$", token ?: ""))
            .put("device", JSONObject().put("\$", "android"))).toString()
        return result(context, enterpriseUserId, user(context, enterpriseUserId, "/services/PushNotification?format=json", "PUT", body)) {
            val sipPassword = it?.takeIf { b -> b.isNotBlank() }?.let { b ->
                JSONObject(b).optJSONObject("PushNotification")?.optJSONObject("sipPassword")?.optString("\$")
            }
            val prefs = EnterprisePreferences.getInstance(context)
            if (!TextUtils.isEmpty(sipPassword)) prefs.setCpbxSipPassword(enterpriseUserId, sipPassword)
            prefs.setCpbxPushUpdateTime(enterpriseUserId, if (token == null) 0L else System.currentTimeMillis())
            null
        }
    }

    /** Whether the server still has the account (404: gone), and the push token it holds. */
    @JvmStatic
    fun fetchAccountResult(context: Context, enterpriseUserId: String): AccountSettingResult<*> {
        noNetwork(context)?.let { return it }
        val reply = user(context, enterpriseUserId, "/services/PushNotification?format=json")
        if (reply?.code == HttpURLConnection.HTTP_NOT_FOUND) return Success(AccountResult(false, ""))
        return result(context, enterpriseUserId, reply) {
            val token = JSONObject(it ?: "{}").optJSONObject("PushNotification")?.optJSONObject("token")?.optString("\$")
            AccountResult(true, token ?: "")
        }
    }

    /** The number of unread voice messages. */
    @JvmStatic
    fun fetchNewVoiceMessageCount(context: Context, enterpriseUserId: String): AccountSettingResult<Int> {
        noNetwork(context)?.let { return it }
        return result(context, enterpriseUserId, user(context, enterpriseUserId, "/VoiceMessagingMessages?format=json")) {
            val list = JSONObject(it ?: "{}").optJSONObject("VoiceMessagingMessages")
                ?.optJSONObject("messageInfoList")?.opt("messageInfo")
            val messages = when (list) {
                is org.json.JSONArray -> (0 until list.length()).map { i -> list.getJSONObject(i) }
                is JSONObject -> listOf(list)
                else -> emptyList()
            }
            messages.count { m -> !m.has("read") }
        }
    }

    /** Changes the portal password; success stores the new one. */
    @JvmStatic
    fun updatePassword(context: Context, enterpriseUserId: String?, oldPassword: String?, newPassword: String?): AccountSettingResult<*> {
        noNetwork(context)?.let { return it }
        val account = getUserId(context, enterpriseUserId)
        val body = JSONObject().put("PortalPasswordChange", JSONObject()
            .put("oldPassword", JSONObject().put("\$", oldPassword))
            .put("newPassword", JSONObject().put("\$", newPassword))).toString()
        val reply = send(getLandingUrl() + XSI + account + "/profile/password/portal?format=json", "PUT", account, oldPassword, body)
            ?: return ErrorResult(context.getString(R.string.call_api_failed_msg))
        return when (reply.code) {
            HttpURLConnection.HTTP_OK -> {
                EnterprisePreferences.getInstance(context).setCpbxPassword(enterpriseUserId, newPassword)
                Success(null)
            }
            HttpURLConnection.HTTP_UNAUTHORIZED -> PasswordError
            else -> ErrorResult(errorText(reply.body) ?: context.getString(R.string.call_api_failed_msg))
        }
    }

    /** The summary of an XSI ErrorInfo body, if it has one. */
    private fun errorText(body: String?): String? = try {
        JSONObject(body ?: "").optJSONObject("ErrorInfo")?.optJSONObject("summary")?.optString("\$")?.takeIf { it.isNotEmpty() }
    } catch (e: Exception) {
        null
    }

    /** Declines an incoming call of the account (busy). */
    @JvmStatic
    fun declineCall(context: Context, enterpriseUserId: String?, callId: String?): AccountSettingResult<*> {
        noNetwork(context)?.let { return it }
        return result(context, enterpriseUserId, user(context, enterpriseUserId, "/calls/$callId/reject", "PUT")) { null }
    }

    @JvmStatic
    fun rejectCall(context: Context, enterpriseUserId: String?, callId: String?): AccountSettingResult<*> =
        declineCall(context, enterpriseUserId, callId)

    /** Reads one XSI service of the account, as its wrapper class. */
    private fun <W : CPBXJsonWrapper> service(context: Context, enterpriseUserId: String?, name: String, type: Class<W>): AccountSettingResult<*> {
        noNetwork(context)?.let { return it }
        return result(context, enterpriseUserId, user(context, enterpriseUserId, "/services/$name?format=json")) {
            gson.fromJson(it, type).obj
        }
    }

    @JvmStatic
    fun getCallForwardingAlways(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        service(context, enterpriseUserId, "CallForwardingAlways", CPBXJsonWrapper.CallForwardingAlways::class.java)

    @JvmStatic
    fun getCallForwardingNoAnswer(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        service(context, enterpriseUserId, "CallForwardingNoAnswer", CPBXJsonWrapper.CallForwardingNoAnswer::class.java)

    @JvmStatic
    fun getCallForwardingBusy(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        service(context, enterpriseUserId, "CallForwardingBusy", CPBXJsonWrapper.CallForwardingBusy::class.java)

    @JvmStatic
    fun getCallForwardingNotReachable(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        service(context, enterpriseUserId, "CallForwardingNotReachable", CPBXJsonWrapper.CallForwardingNotReachable::class.java)

    /** Writes one XSI service of the account; a 400 answers the summary of its ErrorInfo. */
    private fun putService(context: Context, enterpriseUserId: String?, name: String, json: CPBXJsonWrapper): AccountSettingResult<*> {
        noNetwork(context)?.let { return it }
        val reply = user(context, enterpriseUserId, "/services/$name?format=json", "PUT", gson.toJson(json))
        if (reply?.code == HttpURLConnection.HTTP_BAD_REQUEST) return ErrorResult(errorText(reply.body) ?: context.getString(R.string.call_api_failed_msg))
        return result(context, enterpriseUserId, reply) { null }
    }

    /** A null number leaves forwardToPhoneNumber out of the body. */
    @JvmStatic
    fun updateCallForwardingAlways(context: Context, enterpriseUserId: String?, isActive: Boolean, phoneNumber: String?, ringSplash: Boolean): AccountSettingResult<*> =
        putService(context, enterpriseUserId, "CallForwardingAlways", CPBXJsonWrapper.CallForwardingAlways(CPBXJson.CallForwardingAlways(
            Active(isActive.toString()), phoneNumber?.let { ForwardToPhoneNumber(it) }, RingSplash(ringSplash.toString()))))

    @JvmStatic
    fun updateCallForwardingNoAnswer(context: Context, enterpriseUserId: String?, isActive: Boolean, phoneNumber: String?, numberOfRings: String): AccountSettingResult<*> =
        putService(context, enterpriseUserId, "CallForwardingNoAnswer", CPBXJsonWrapper.CallForwardingNoAnswer(CPBXJson.CallForwardingNoAnswer(
            Active(isActive.toString()), phoneNumber?.let { ForwardToPhoneNumber(it) }, NumberOfRings(numberOfRings))))

    @JvmStatic
    fun updateCallForwardingBusy(context: Context, enterpriseUserId: String?, isActive: Boolean, phoneNumber: String?): AccountSettingResult<*> =
        putService(context, enterpriseUserId, "CallForwardingBusy", CPBXJsonWrapper.CallForwardingBusy(CPBXJson.CallForwardingBusy(
            Active(isActive.toString()), phoneNumber?.let { ForwardToPhoneNumber(it) })))

    @JvmStatic
    fun updateCallForwardingNotReachable(context: Context, enterpriseUserId: String?, isActive: Boolean, phoneNumber: String?): AccountSettingResult<*> =
        putService(context, enterpriseUserId, "CallForwardingNotReachable", CPBXJsonWrapper.CallForwardingNotReachable(CPBXJson.CallForwardingNotReachable(
            Active(isActive.toString()), phoneNumber?.let { ForwardToPhoneNumber(it) })))

    /** The sign-in, as CloudPbxApi.login names it. */
    @JvmStatic
    fun login(context: Context, enterpriseUserId: String, account: String, password: String): AccountSettingResult<*> =
        fetchLogin(context, enterpriseUserId, account, password)

    /** The portal password change of the account, as CloudPbxApi.changePassword names it. */
    @JvmStatic
    fun changePassword(context: Context, enterpriseUserId: String?, account: String, oldPassword: String?, newPassword: String?): AccountSettingResult<*> =
        updatePassword(context, enterpriseUserId, oldPassword, newPassword)

    @JvmStatic
    fun fetchAnonymousCallRejection(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        service(context, enterpriseUserId, "AnonymousCallRejection", CPBXJsonWrapper.AnonymousCallRejection::class.java)

    @JvmStatic
    fun fetchCallWaitingStatus(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        service(context, enterpriseUserId, "CallWaiting", CPBXJsonWrapper.CallWaiting::class.java)

    @JvmStatic
    fun requestDoNotDisturbStatus(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        service(context, enterpriseUserId, "DoNotDisturb", CPBXJsonWrapper.DoNotDisturb::class.java)

    /** The number the always-forwarding sends calls to (null when none is set). */
    @JvmStatic
    fun fetchForwardToPhoneNumber(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        when (val r = getCallForwardingAlways(context, enterpriseUserId)) {
            is Success<*> -> Success((r.data as com.ixvinix.talrenor.api.json.CPBXJson.CallForwardingAlways).forwardToPhoneNumber)
            else -> r
        }

    /** Whether a forwarded call rings the phone once (ring splash). */
    @JvmStatic
    fun fetchRingSplash(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        when (val r = getCallForwardingAlways(context, enterpriseUserId)) {
            is Success<*> -> Success((r.data as com.ixvinix.talrenor.api.json.CPBXJson.CallForwardingAlways).isRingSplash)
            else -> r
        }

    @JvmStatic
    fun fetchCallForwardingStatus(context: Context, enterpriseUserId: String?): AccountSettingResult<*> =
        when (val r = getCallForwardingAlways(context, enterpriseUserId)) {
            is Success<*> -> Success((r.data as com.ixvinix.talrenor.api.json.CPBXJson.CallForwardingAlways).isActive)
            else -> r
        }

    /**
     * The app server's binding of a Cloud PBX account to the enterprise user: "00" is success, its
     * text shown first when isTip is "Y"; another result gives its text as an error.
     */
    private fun binding(context: Context, enterpriseUserId: String?, account: String?, action: String): AccountSettingResult<*> {
        noNetwork(context)?.let { return it }
        return try {
            val params = HashMap<String, String>()
            params["muserId"] = StringUtils.escape(AppPreferences2.getUserId()) ?: ""
            params["euserId"] = StringUtils.escape(enterpriseUserId) ?: ""
            params["sessionId"] = AppPreferences2.getSessionId() ?: ""
            params["cpbxAccount"] = StringUtils.escape(account) ?: ""
            params["bindingAction"] = action
            params["lang"] = AppPreferences2.getLanguage() ?: ""
            val response = HttpProcessor.post(ServerUrls.getApiUrl() + "cpbxByPublic", params)
            val json = JSONObject(response)
            val code = json.getString("result")
            AppLogger.logDetailed("cpbxByPublic", action, null, code, null)
            if ("00" == code) {
                Success(if ("Y" == json.optString("isTip", "N")) json.optString("text") else null)
            } else {
                ErrorResult(json.optString("text").ifEmpty { context.getString(R.string.call_api_failed_msg) })
            }
        } catch (e: Exception) {
            LogUtil.e(e.message)
            ErrorResult(context.getString(R.string.call_api_failed_msg))
        }
    }

    /** Whether a public account may be bound; Success may carry a notice to confirm first. */
    @JvmStatic
    fun checkPublicAccount(context: Context, account: String): AccountSettingResult<*> = binding(context, null, account, "0")

    @JvmStatic
    fun bindAccount(context: Context, enterpriseUserId: String, account: String): AccountSettingResult<*> =
        binding(context, enterpriseUserId, account, "1")

    @JvmStatic
    fun bindPublicAccount(context: Context, enterpriseUserId: String, account: String): AccountSettingResult<*> =
        binding(context, enterpriseUserId, account, "1")

    /** Unbinds the account from the enterprise user. */
    @JvmStatic
    fun removeAccount(context: Context, enterpriseUserId: String): AccountSettingResult<*> =
        binding(context, enterpriseUserId, getUserId(context, enterpriseUserId), "2")
}
