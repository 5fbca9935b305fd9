/*
 * Sends FreeSwitch extension requests over HTTP and turns the replies into result objects. The
 * instance methods post JSON that names the enterprise and the extension. They sign in with basic
 * auth whose user is the extension, then ">@<", then the domain, parse the body with Gson, return
 * null on any exception and disconnect in finally. The companion functions build a fresh client
 * per call, so baseUrl is read again each time. The setting helpers turn a null reply into a
 * localized Fail, and config and switch replies count as Success only on code "200". Binding
 * requests go instead to the app API server, with the stored user and session.
 */
package app.chatroom.history

import android.text.TextUtils
import com.google.gson.Gson
import com.ixvinix.talrenor.api.json.ExtConfig
import com.ixvinix.talrenor.api.json.FsAPIResult
import com.ixvinix.talrenor.global.component.AppLogger

import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.voip.component.FreeSwitchApiResult
import com.ixvinix.talrenor.ui.voip.component.CallForwardType
import com.ixvinix.talrenor.MPlusApplication
import com.talrenor.R
import crypto.StringUtils as StringEncoder
import org.json.JSONObject
import java.util.HashMap

/**
 * Every instance call goes to the first entry of ServerUrls.fsapUrls, read once at construction; an
 * empty list throws there.
 */
internal class FreeSwitchApiClient {
    /**
     * Set once in init and never changed; the companion helpers create a new client only to read
     * this prefix or to make one request.
     */
    internal val baseUrl: String

    init {
        ServerUrls
        baseUrl = ServerUrls.local(ServerUrls.fsapUrls[0])
    }

    /**
     * One parser per client; each request below reuses it to map the raw body onto ExtConfig or
     * FsAPIResult.
     */
    private val gson = Gson()

    /**
     * 從 fspbx 取得內線設定。
     */
    fun fetchExtConfig(domain: String?, extension: String?, token: String?, condition: String?): ExtConfig? {
        val url = "$baseUrl/fspbx/getExtConfig.php"
        var con: HttpRequest? = null
        return try {
            con = HttpRequest.post(url)
            // Connecting may take up to 8000 ms and reading up to 15000 ms; every request in this
            // class uses the same limits.
            con.setConnectTimeout(8000)
            con.setReadTimeout(15000)
            con.setContentType("application/json")
            // The basic-auth user joins both ids, so extension "101" in domain "ea1" becomes
            // "101>@<ea1", with the token as password.
            con.setBasicAuth("$extension>@<$domain", token)
            // Android's JSONObject.put drops a key whose value is null, so a null condition or id
            // is left out of the body rather than sent as null.
            val sendData = JSONObject().apply {
                put("enterpriseid", domain)
                put("extension", extension)
                put("condition", condition)
            }
            con.writeBody(sendData.toString())
            val responseStr = con.execute()
            con.getResponseCode()
            // A transport error or a body Gson cannot map throws into the catch, so callers see
            // null instead of a partial config.
            gson.fromJson(responseStr, ExtConfig::class.java)
        } catch (e: Exception) {
            null
        } finally {
            // Runs on success and on failure; con is still null only when building the request
            // threw.
            con?.disconnect()
        }
    }

    /**
     * 解除 FreeSwitch 內線的推播 token。
     */
    fun deletePushToken(domain: String?, extension: String?, token: String?): FsAPIResult? {
        val url = "$baseUrl/push/delPushToken"
        var con: HttpRequest? = null
        return try {
            // The token is removed with a DELETE that still carries a JSON body, unlike the POSTs
            // elsewhere in this class.
            con = HttpRequest(url, "DELETE")
            con!!.setConnectTimeout(8000)
            con.setReadTimeout(15000)
            con.setContentType("application/json")
            con.setBasicAuth(extension + ">@<" + domain, token)
            val sendData = JSONObject().apply {
                put("enterpriseid", domain)
                put("extension", extension)
            }
            con.writeBody(sendData.toString())
            val json = con.execute()
            val code = con.getResponseCode()
            // Records the endpoint, extension and HTTP status before the body is parsed, so the
            // status is logged even when parsing later fails.
            AppLogger.logDetailed("delPushToken", extension, code, null, null)
            gson.fromJson(json, FsAPIResult::class.java)
        } catch (e: Exception) {
            null
        } finally {
            con?.disconnect()
        }
    }

    /**
     * 將 Device Token 註冊或更新至 FreeSwitch
     */
    fun updatePushToken(eaId: String, extension: String, password: String, deviceToken: String, uid: String?): FsAPIResult? {
        val url = "$baseUrl/push/updPushToken"
        var con: HttpRequest? = null
        return try {
            con = HttpRequest.post(url)
            con.setConnectTimeout(8000)
            con.setReadTimeout(15000)
            con.setContentType("application/json")
            con.setBasicAuth("$extension>@<$eaId", password)
            val sendData = JSONObject().apply {
                put("enterpriseid", eaId)
                put("extension", extension)
                // The platform is fixed as "android", and a null uid drops appuid from the body
                // because put removes null-valued keys.
                put("device", "android")
                put("deviceToken", deviceToken)
                put("appuid", uid)
            }
            con.writeBody(sendData.toString())
            val json = con.execute()
            AppLogger.logDetailed("updPushToken", extension, con.getResponseCode(), null, null)
            gson.fromJson(json, FsAPIResult::class.java)
        } catch (e: Exception) {
            null
        } finally {
            con?.disconnect()
        }
    }

    /** The app server's binding of the FreeSwitch account (bindingAction "2" unbinds). */
    fun changeBinding(eaUserId: String, eaId: String, account: String, bindingAction: String?): FreeSwitchApiResult? =
        requestFreeSwitchBinding(eaUserId, eaId, account, bindingAction)

    companion object {
        // Fallback Fail built from the localized call_api_failed_msg; used whenever a request
        // returns null or its reply cannot be read.
        private fun failed(): FreeSwitchApiResult.Fail =
            FreeSwitchApiResult.Fail(MPlusApplication.instance.getString(R.string.call_api_failed_msg))

        /** An extension config read: Success with the config on code "200", else Fail with its message and code. */
        private fun config(eaId: String, account: String, condition: String, password: String): FreeSwitchApiResult {
            // The password travels as fetchExtConfig's token argument, and a null config, from any
            // exception there, ends here as the generic failure.
            val result = FreeSwitchApiClient().fetchExtConfig(eaId, account, password, condition) ?: return failed()
            // The code is matched as a string; any other value, e.g. "401", keeps the server's
            // message and code in the Fail.
            return if (result.code == "200") FreeSwitchApiResult.Success(extConfig = result)
            else FreeSwitchApiResult.Fail(result.message, result.code)
        }

        /** One fspbx switch: the key gets "Y" or "N"; Success carries the requested state. */
        private fun switch(eaId: String, account: String, password: String, php: String, key: String, enable: Boolean, flag: String = if (enable) "Y" else "N"): FreeSwitchApiResult {
            val url = FreeSwitchApiClient().baseUrl + "/fspbx/" + php
            // The action is a one-key object such as {"setDND":"Y"}; the flag follows enable
            // unless a caller passes its own.
            val response = postExtensionAction(eaId, account, password, url, JSONObject().put(key, flag))
                ?: return failed()
            return try {
                val json = JSONObject(response)
                // get throws when "code" is absent, which lands in the catch; only the JSON string
                // "200" matches, so a numeric 200 yields Fail.
                if (json.get("code") == "200") FreeSwitchApiResult.Success(enable = enable)
                else FreeSwitchApiResult.Fail(json.optString("message"))
            } catch (e: Exception) {
                LogUtil.e(e.message)
                failed()
            }
        }

        @JvmStatic
        fun getExtensionConfig(eaId: String, account: String, condition: String, password: String): FreeSwitchApiResult =
            config(eaId, account, condition, password)

        @JvmStatic
        fun getVoiceMailConfig(eaId: String, account: String, password: String): FreeSwitchApiResult =
            config(eaId, account, "voicemail", password)

        @JvmStatic
        fun getCallForward(eaId: String, account: String, password: String): FreeSwitchApiResult =
            config(eaId, account, "callforward", password)

        @JvmStatic
        fun switchAnonymousCallRejection(eaId: String, account: String, enable: Boolean, password: String): FreeSwitchApiResult =
            switch(eaId, account, password, "setExtRejectAnnoy.php", "setRejectAnnoy", enable)

        @JvmStatic
        fun switchNotDisturb(eaId: String, account: String, enable: Boolean, password: String): FreeSwitchApiResult =
            switch(eaId, account, password, "setExtDND.php", "setDND", enable)

        // Here enable true sends setAnnoy "N" and false sends "Y", yet Success still reports
        // enable itself.
        @JvmStatic
        fun switchPhoneNumberAppeared(eaId: String, account: String, enable: Boolean, password: String): FreeSwitchApiResult =
            switch(eaId, account, password, "setExtSetAnnoy.php", "setAnnoy", enable, if (enable) "N" else "Y") // "Y" hides the number

        @JvmStatic
        fun switchVoiceMail(eaId: String, account: String, enable: Boolean, password: String): FreeSwitchApiResult =
            switch(eaId, account, password, "setExtVoiceMail", "setVoiceMail", enable)

        /** Writes one forward rule: the type's key gets "Y"/"N" and its destination key the number. */
        @JvmStatic
        fun updateCallForward(type: CallForwardType, enable: Boolean, eaId: String, account: String, destinationNumber: String?, password: String): FreeSwitchApiResult {
            val url = FreeSwitchApiClient().baseUrl + "/fspbx/setExtCallForward.php"
            // A null destinationNumber drops its key, so disabling with no number sends only the
            // type's flag set to "N".
            val action = JSONObject().put(type.typeKey, if (enable) "Y" else "N").put(type.destinationKey, destinationNumber)
            val response = postExtensionAction(eaId, account, password, url, action) ?: return failed()
            return try {
                val json = JSONObject(response)
                // Same reply rules as switch: string code "200" gives Success with the requested
                // state, and any other code gives a Fail with the server message.
                if (json.get("code") == "200") FreeSwitchApiResult.Success(enable = enable)
                else FreeSwitchApiResult.Fail(json.optString("message"))
            } catch (e: Exception) {
                LogUtil.e(e.message)
                failed()
            }
        }

        /** Deletes this device's push token of the extension (the logout of a public account). */
        @JvmStatic
        fun logout(eaId: String, account: String, password: String): FreeSwitchApiResult {
            // Any exception in deletePushToken returns null here and so becomes the generic
            // failure.
            val result = FreeSwitchApiClient().deletePushToken(eaId, account, password) ?: return failed()
            // A failure without a message becomes a Fail with an empty string.
            return if (result.isSuccess) FreeSwitchApiResult.Success() else FreeSwitchApiResult.Fail(result.message ?: "")
        }

        /**
         * 送出內線動作請求，回傳原始回應字串。
         */
        @JvmStatic
        fun postExtensionAction(domain: String?, extension: String?, token: String?, path: String?, action: JSONObject?): String? {
            var con: HttpRequest? = null
            return try {
                // path is a full URL, built by the caller from baseUrl.
                con = HttpRequest.post(path)
                action.toString()
                con.setConnectTimeout(8000)
                con.setReadTimeout(15000)
                con.setContentType("application/json")
                con.setBasicAuth("$extension>@<$domain", token)
                val sendData = JSONObject().apply {
                    put("enterpriseid", domain)
                    put("extension", extension)
                    // The caller's action is nested, e.g.
                    // {"enterpriseid":"ea1","extension":"101","action":{"setDND":"Y"}}; a null
                    // action drops the key.
                    put("action", action)
                }
                con.writeBody(sendData.toString())
                val json = con.execute()
                con.getResponseCode()
                // Returns the raw body unchecked; callers parse it and read its code.
                json
            } catch (e: Exception) {
                null
            } finally {
                con?.disconnect()
            }
        }

        /**
         * 向 Freeswitch 提出綁定相關請求。
         */
        @JvmStatic
        fun requestFreeSwitchBinding(
            eaUserId: String,
            eaId: String,
            account: String,
            bindingAction: String?
        ): FreeSwitchApiResult? {
            // Stays null when the request or parsing throws, or on a failure without text, so in
            // those cases callers get null rather than a Fail.
            var result: FreeSwitchApiResult? = null
            try {
                // Unlike the other calls, this one goes to the app API server, not baseUrl, and
                // sends the stored session instead of basic auth.
                val url = ServerUrls.getApiUrl() + "freeswitchByPublic"
                val m_token = AppPreferences2.getUserId()
                val mHttpReq = HttpProcessor.post(url, HashMap<String?, String?>().apply {
                    // User ids and FreeSwitch ids go through StringEncoder.encode; session,
                    // binding action and language are sent as stored.
                    put("muserId", StringEncoder.encode(m_token))
                    put("euserId", StringEncoder.encode(eaUserId))
                    put("sessionId", AppPreferences2.getSessionId())
                    put("freeswitchEaId", StringEncoder.encode(eaId))
                    put("freeswitchAccount", StringEncoder.encode(account))
                    put("bindingAction", bindingAction)
                    put("lang", AppPreferences2.getLanguage())
                })
                val jsonObject = JSONObject(mHttpReq)
                // getString throws if "result" is missing, which the catch turns into a null
                // result.
                val resultCode = jsonObject.getString("result")
                AppLogger.logDetailed("freeswitchByPublic", bindingAction, null, resultCode, null)
                if ("00" == resultCode) {
                    // On "00" with isTip "Y", the server text rides along as the Success message;
                    // isTip counts as "N" when absent.
                    result = if ("Y" == jsonObject.optString("isTip", "N")) {
                        val text = jsonObject.optString("text")
                        FreeSwitchApiResult.Success(message = text)
                    } else {
                        FreeSwitchApiResult.Success()
                    }
                } else {
                    val text = jsonObject.optString("text")
                    // Only a nonempty text produces a Fail.
                    if (!TextUtils.isEmpty(text)) {
                        result = FreeSwitchApiResult.Fail(text)
                    }
                }
            } catch (e: Exception) {
            }
            return result
        }
    }
}
