/*
 * Builds the app's registration, login, verification and device-profile requests, sends them to
 * the server's API and turns the answers into raw strings, ApiResult values or JSON objects. Each
 * method forms its endpoint from ServerUrls.getApiUrl() plus a fixed name and reads the user id,
 * device uid, IMEI and language from AppPreferences. It then posts either a form or a JSON object
 * encrypted with CryptoUtil. The methods taking (context, params, results) wrap the plainer
 * request methods: values come in through params, the method returns 0 or a numeric cause, and the
 * server's text is appended to params or results. Shared state is the preferences and
 * ServerUrls.globalKey, which msisdnVerfication fills from a pre-check before it asks for the SMS
 * code.
 */
package com.ixvinix.talrenor.api

import app.account.ContactManager
import app.account.MemberManager
import android.content.Context
import android.util.Base64
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.SystemParser
import com.ixvinix.talrenor.global.component.UserProfileSync
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.preference.MenuPreferences
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.util.CryptoUtil
import callbacks.PermissionRequester
import crypto.StringUtils
import app.util.AppUtils
import app.util.TelecomUtils
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Objects
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.json.JSONException
import org.json.JSONObject
import com.talrenor.R

/**
 * Holds no per-instance state, so any instance can be used. The only shared object is the
 * companion lock.
 */
class RegisterApiProcessor : ApiProcessor() {

    companion object {
        /**
         * Lives in the companion, so userDeviceProfile calls from every instance wait on the same
         * monitor and at most one profile request runs at a time.
         */
        private val userDeviceProfileLock: Any = Any()

        private const val TAG: String = "RegisterApiProcessor"
        /**
         * msisdnModification compares the action against this value to decide whether the stored
         * number is replaced after success.
         */
        const val ACTION_CHANGE: String = "change"
        /**
         * Same text as the literal msisdnModification compares against to pick the verify layout
         * of its '@'-separated data.
         */
        const val ACTION_VERIFY: String = "verify"
    }

    /**
     * Posts a form whose user id and device uid are encrypted with key type 0 and whose IMEI is
     * encrypted with key type 1. SystemParser.authentication turns the response text into an
     * ApiResult. Any exception along the way gives null, which the list-based overload reports as
     * a server error.
     */
    fun authentication(c: Context): ApiResult? {
        return try {
            val url: String = ServerUrls.getApiUrl() + "Authentication"
            val body = StringBuilder()
            body.append("USERID=")
                .append(AppUtils.encryptByKeyType(0, AppPreferences.getUserId()))
            // The DEVICEUID field is left out entirely when no device uid is stored, rather than
            // being sent empty.
            if (!TextUtils.isEmpty(AppPreferences.getDeviceUid()))
                body.append("&DEVICEUID=")
                    .append(AppUtils.encryptByKeyType(0, AppPreferences.getDeviceUid()))
            body.append("&IMEI=")
                .append(AppUtils.encryptByKeyType(1, AppPreferences.getImei()))
            body.append("&encodeFlag=X").append("&LANGUAGE=")
                .append(AppPreferences.getLanguage())
            val POST_BODY: String = body.toString()
            val BodyStatus: String? = HttpProcessor.post(c, url, POST_BODY, 3)
            // The context goes along with the raw response, so the parser builds the ApiResult; a
            // null response text is passed through to it unchanged.
            SystemParser.authentication(c, BodyStatus)
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            null
        }
    }

    /**
     * The authentication of a number that has an account, in the form ApiAsyncTask calls: the
     * server's text goes to results when it fails.
     */
    fun authentication(context: Context, params: ArrayList<String>, results: ArrayList<String>): Int {
        // A null ApiResult means the request threw. The localized server-error string is then the
        // only entry added to results.
        val apiResult: ApiResult = authentication(context)
            ?: return 999998.also { results.add(context.getString(R.string.serverError)) }
        if (apiResult.isSuccess()) return 0
        results.add(apiResult.text)
        // A numeric cause is returned as is, so cause "603" gives 603. A non-numeric or empty
        // cause falls back to 999998.
        return apiResult.cause.toIntOrNull() ?: 999998
    }

    /**
     * Sends the stored country code together with the encrypted stored number and IMEI, the email
     * and the employee id. Returns the raw response text, or null if anything throws.
     */
    fun checkEaMember(
        email: String?,
        employeeId: String?,
    ): String? {
        return try {
            val Status: String? =
                HttpProcessor.post(
                    "${ServerUrls.getApiUrl()}CheckEaMember",
                    // A map, so that the form encodes each value once and an '&' in one stays in it
                    mapOf(
                        "countryCode" to "${AppPreferences.getCountryCode()}",
                        "msisdn" to "${AppUtils.encryptByKeyType(1, AppPreferences.getMsisdn())}",
                        "imei" to "${AppUtils.encryptByKeyType(1, AppPreferences.getImei())}",
                        "email" to "$email",
                        "empNo" to "$employeeId",
                        "lang" to "${AppPreferences.getLanguage()}"
                    )
                )
            Status
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            null
        }
    }

    /**
     * Posts the number being registered, its pass code and the nicknames of all loaded contacts,
     * and returns the raw response. A null context makes the !! below throw, and the catch turns
     * that into null.
     */
    fun checkRegistration(
        c: Context?,
        countryCode: String,
        msisdn: String,
        passCode: String,
    ): String? {
        return try {
            val url: String = ServerUrls.getApiUrl() + "CheckRegistration"
            // The nicknames are joined with '@' and no separator before the first one, so ["Ann",
            // "Bo"] becomes "Ann@Bo" and an empty contact list sends an empty string.
            val Names: MutableList<String?> = ContactManager.getInstance().loadContacts(c!!).map { it.nickName }.toMutableList()
            val sb = StringBuilder()
            for (i in Names.indices) {
                if (i != 0)
                    sb.append("@")
                sb.append(Names[i])
            }
            val Status: String? =
                HttpProcessor.post(
                    url,
                    mapOf(
                        "countryCode" to countryCode,
                        "msisdn" to "${AppUtils.encryptByKeyType(1, msisdn)}",
                        "imei" to "${AppUtils.encryptByKeyType(1, AppPreferences.getImei())}",
                        "passCode" to passCode,
                        "lang" to "${AppPreferences.getLanguage()}",
                        "contacts" to sb.toString()
                    )
                )
            Status
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            null
        }
    }

    /**
     * The code page's check of the SMS code, in the form ApiAsyncTask calls, for the number the
     * phone number page stored; params[1] is the code. On success params gets the user id of the
     * number, "NO_OLD_USERID" when it has no account yet (result 622), and then, for a new number,
     * the enterprise member flag ("Y"), or, for a number with an account, the account it is bound
     * to. On failure results gets the server's text.
     */
    fun checkRegistration(context: Context, params: ArrayList<String>, results: ArrayList<String>): Int {
        // A missing stored country code or number is sent as an empty string instead of failing
        // here.
        val response: String? = checkRegistration(context, AppPreferences2.getCountryCode() ?: "",
            AppPreferences2.getMsisdn() ?: "", params[1])
        return try {
            // A null response makes the !! throw. The same catch that handles unparsable JSON then
            // reports the server error.
            val json = JSONObject(response!!)
            when (val result: String = json.optString("result")) {
                "0" -> {
                    val userId: String = json.optString("userId")
                    // The user id is saved before authentication starts.
                    AppPreferences2.setUserId(userId)
                    params.add(userId)
                    params.add(json.optString("account"))
                    0
                }
                "622" -> {
                    params.add("NO_OLD_USERID")
                    params.add(json.optString("isEaMember"))
                    0
                }
                else -> {
                    results.add(json.optString("text"))
                    // For example, result "601" adds the server's text to results and returns 601.
                    // A result that is not a number returns 999998.
                    result.toIntOrNull() ?: 999998
                }
            }
        } catch (exception: Exception) {
            results.add(context.getString(R.string.serverError))
            999998
        }
    }

    /**
     * Puts the email, password, pass code and device details into one JSON object, encrypts all of
     * it with CryptoUtil.encryptJson and posts it. Returns the raw response text, or null on any
     * exception.
     */
    fun emailCheckRegistration(
        email: String,
        password: String,
        passCode: String,
    ): String? {
        return try {
            val url: String = ServerUrls.getApiUrl() + "EmailCheckRegistration"
            val imei: String = AppPreferences.getImei()
            val appVersion: String = AppPreferences.getLastAppVersion()
            // Joins the OS release and the stored mobile type with '-', giving a model string such
            // as "android-13-" followed by the mobile type.
            val deviceModel: String = "android-" + Build.VERSION.RELEASE + '-' + AppPreferences.getMobileType()
            val timestamp: String = PermissionRequester.getTimestamp()
            val language: String = AppPreferences.getLanguage()
            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            jsonObject.put("password", password)
            jsonObject.put("passcode", passCode)
            jsonObject.put("imei", imei)
            jsonObject.put("appversion", appVersion)
            jsonObject.put("devicemodel", deviceModel)
            jsonObject.put("timestamp", timestamp)
            jsonObject.put("language", language)
            val encryptedBody: String = CryptoUtil.encryptJson(jsonObject.toString())
            val Postbody: String? = HttpProcessor.postJson(url, encryptedBody, 1)
            Postbody
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            null
        }
    }

    /**
     * The request is built and sent outside the try, so an exception thrown while encrypting or
     * posting reaches the caller. Only a response that cannot be parsed gives null.
     */
    fun emailReVerifyPwd(
        email: String,
        newPasswd: String,
    ): ApiResult? {
        val url: String = ServerUrls.getApiUrl() + "EmailReVerifyPwd"
        val jsonObject = JSONObject()
        jsonObject.put("email", email)
        jsonObject.put("userid", AppPreferences.getUserId())
        jsonObject.put("deviceuid", AppPreferences.getDeviceUid())
        jsonObject.put("password", newPasswd)
        jsonObject.put("imei", AppPreferences.getImei())
        jsonObject.put("timestamp", PermissionRequester.getTimestamp())
        jsonObject.put("language", AppPreferences.getLanguage())
        val Status: String? = HttpProcessor.postJson(url, CryptoUtil.encryptJson(jsonObject.toString()), 1)
        return try {
            val json = JSONObject(Status)
            val result: String = json.optString("result")
            // optString gives "" for a missing key, so a response without text still yields an
            // ApiResult with empty text.
            ApiResult(result, json.optString("text"))
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Same encrypted-JSON request as emailCheckRegistration, with only the email and device
     * details. Returns the raw response, or null on any exception.
     */
    fun emailVerification(email: String): String? {
        return try {
            val url: String = ServerUrls.getApiUrl() + "EmailVerification"
            val appVersion: String = AppPreferences.getLastAppVersion()
            val deviceModel: String = "android-" + Build.VERSION.RELEASE + '-' + AppPreferences.getMobileType()
            val timestamp: String = PermissionRequester.getTimestamp()
            val language: String = AppPreferences.getLanguage()
            val jsonObject = JSONObject()
            jsonObject.put("email", email)
            jsonObject.put("appversion", appVersion)
            jsonObject.put("devicemodel", deviceModel)
            jsonObject.put("timestamp", timestamp)
            jsonObject.put("language", language)
            val encryptedBody: String = CryptoUtil.encryptJson(jsonObject.toString())
            HttpProcessor.postJson(url, encryptedBody, 1)
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            null
        }
    }

    /**
     * successData[1] carries '@'-separated fields. For "verify" they are
     * action@countryCode@msisdn@password@timestamp; for any other action they are
     * action@token@countryCode@msisdn@timestamp. For example "change@T1@+886@912345678@TS" sends
     * token T1 for +886 912345678. Returns 0 on success and 999998 otherwise.
     */
    fun msisdnModification(
        context: Context,
        successData: ArrayList<String>,
        errorData: ArrayList<String>,
    ): Int {
        val url: String = ServerUrls.getApiUrl() + "MsisdnModification"
        val userId: String = AppPreferences.getUserId()
        val jsonObj = JSONObject()
        // The split runs before the try. If successData has fewer than two entries the exception
        // reaches the caller, while too few '@' fields fail inside the try and give 999998.
        val dataSplit: Array<String> = successData[1].split("@").toTypedArray()
        Objects.toString(successData[1])
        val WithoutGson: String = dataSplit[0]
        return try {
            jsonObj.put("userid", userId)
            jsonObj.put("action", WithoutGson)
            jsonObj.put("imei", AppPreferences.getImei())
            // Any action other than the exact text "verify", including ACTION_CHANGE, uses the
            // token layout.
            if (WithoutGson == "verify") {
                jsonObj.put("countryCode", dataSplit[1])
                jsonObj.put("msisdn", dataSplit[2])
                jsonObj.put("password", dataSplit[3])
                jsonObj.put("language", AppPreferences.getLanguage())
                jsonObj.put("timestamp", dataSplit[4])
            } else {
                jsonObj.put("token", dataSplit[1])
                jsonObj.put("countryCode", dataSplit[2])
                jsonObj.put("msisdn", dataSplit[3])
                jsonObj.put("language", AppPreferences.getLanguage())
                jsonObj.put("timestamp", dataSplit[4])
            }

            var enCodeStr: String? = null
            try {
                // Key: user key and user id repeated twice, padded with '0' to 32 chars
                val key = AppPreferences.getAKey(userId)
                val hex = StringBuilder()
                // For example, key "ab12" with user id "u7" gives "ab12u7ab12u7", which is 12
                // chars, and the loop adds 20 zeros to reach 32. A concatenation longer than 32 is
                // not cut.
                hex.append(key).append(userId).append(key).append(userId)
                while (hex.length < 32) {
                    hex.append("0")
                }
                val m7Key = hex.toString()
                enCodeStr = CryptoUtil.encryptBytes(jsonObj.toString(), m7Key, ServerUrls.cipherIv, Base64.NO_WRAP)
            } catch (e: java.lang.Exception) {
                // A failure while building the key or encrypting returns at once and leaves
                // errorData untouched.
                return 999998
            }

            val responseStr: String? = HttpProcessor.postBody(url, enCodeStr)
            // A null or empty response skips all parsing and ends with 999998, again adding
            // nothing to errorData.
            if (!TextUtils.isEmpty(responseStr)) {
                val jsonRsp = JSONObject(responseStr)
                // getString throws when "cause" is missing, and the outer catch turns that into
                // 999998.
                val cause = jsonRsp.getString("cause")
                if ("0" == cause) {
                    // A token is appended only when the response has a non-null one, so it becomes
                    // the next entry after whatever successData already held.
                    if (!jsonRsp.isNull("token")) successData.add(jsonRsp.optString("token"))
                    // Only a change updates the stored country code and number and removes this
                    // user's own entry from the MemberManager cache; a verify leaves both as they
                    // are.
                    if (WithoutGson == ACTION_CHANGE) {
                        val countryCode: String? = dataSplit[2]
                        val msisdn: String? = dataSplit[3]
                        val memberManager = MemberManager.getInstance()
                        AppPreferences.setCountryCodeAndMsisdn(countryCode, msisdn)
                        memberManager.removeSelfFromCache()
                    }
                    return 0
                }
                // errorData gets the action, then the text, then the token when present, then the
                // cause. A missing token therefore moves the cause one position earlier.
                errorData.add(WithoutGson)
                errorData.add(jsonRsp.getString("text"))
                if (!jsonRsp.isNull("token")) errorData.add(jsonRsp.optString("token"))
                errorData.add(cause)
            }
            999998
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            999998
        }
    }

    /**
     * Sends a form in which the country code and number are encrypted with key type 0 and the IMEI
     * with key type 1. CONFIRM is always N, and isResend is passed through as the caller gave it.
     * Returns the raw response, or null on any exception.
     */
    fun msisdnVerification(
        c: Context,
        countryCode: String,
        msisdn: String,
        isResend: String,
    ): String? {
        return try {
            val url: String = ServerUrls.getApiUrl() + "MsisdnVerification"
            HttpProcessor.post(
                url,
                "COUNTRYCODE=${AppUtils.encryptByKeyType(0, countryCode)}&" +
                    "MSISDN=${AppUtils.encryptByKeyType(0, msisdn)}&" +
                    "LANGUAGE=${AppPreferences.getLanguage()}&" +
                    "IMEI=${AppUtils.encryptByKeyType(1, AppPreferences.getImei())}&" +
                    "appversion=${AppPreferences.getLastAppVersion()}&" +
                    "devicemodel=android-${Build.VERSION.RELEASE}-${AppPreferences.getMobileType()}&" +
                    "encodeFlag=X&" +
                    "CONFIRM=N&" +
                    "isResend=$isResend"
            )
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            null
        }
    }

    /**
     * The request for the SMS code, in the form ApiAsyncTask calls, for the number the phone
     * number page stored; params[1] starts with "N@" for the first request and "Y@" for a resend.
     * The server's text goes to params on success and to results otherwise (empty when the server
     * did not answer, for which the screens show their own message). The number is pre-checked
     * first while no global key is known.
     */
    fun msisdnVerfication(context: Context, params: ArrayList<String>, results: ArrayList<String>): Int {
        // For "Y@..." this yields "Y". A value without '@' is sent whole.
        val isResend: String = params[1].substringBefore('@')
        val countryCode: String = AppPreferences2.getCountryCode() ?: ""
        val msisdn: String = AppPreferences2.getMsisdn() ?: ""
        // The device id goes out encrypted with the global key; the number's pre-check registers
        // the device and hands the key out when none is known yet.
        if (ServerUrls.globalKey.isNullOrEmpty()) {
            val sk: String? = try {
                // The pre-check is asked by number only, with no email. A null or unparsable
                // answer leaves sk null, so no key is stored, but the verification request below
                // is still sent.
                JSONObject(preCheckRegistration(context, countryCode, msisdn, null)!!).optString("sk")
            } catch (exception: Exception) {
                null
            }
            if (!sk.isNullOrEmpty()) {
                // The handed-out value is decrypted with the first 32 characters of the stored
                // IMEI as key and the shared cipherIv.
                ServerUrls.globalKey = StringUtils.decrypt(AppPreferences2.getImei()?.take(32), sk, ServerUrls.cipherIv)
                // Stored as the login path stores it, so later launches can use it.
                AppPreferences2.messagePrefs.edit().putString("global_key", ServerUrls.globalKey).commit()
            }
        }
        val response: String? = msisdnVerification(context, countryCode, msisdn, isResend)
        val result: Int = SystemParser.msisdnVerfication(response, params, results)
        // On failure, at most one empty entry is added: a results list the parser left with one
        // entry ends with two, and an empty one ends with one.
        if (result != 0 && results.size < 2) results.add("")
        return result
    }

    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
        JSONException::class,
    )
    /**
     * Logs a device in with exactly one account form, chosen in this order: mplusId, then email,
     * then country code plus phone. With none of them it throws NullPointerException instead of
     * sending anything. Before the request it stores the device id as the IMEI, in plain form
     * through AppPreferences and encrypted under "IMEI" in the message preferences.
     */
    fun multiDevLogin(
        context: Context,
        mplusId: String? = null,
        email: String? = null,
        countryCode: String? = null,
        phone: String? = null,
        passeword: String,
        userId: String? = null,
    ): JSONObject? {
        val deviceIemi: String = TelecomUtils.getDeviceId(context)
        AppPreferences.setImei(deviceIemi)
        AppPreferences.getMessagePrefs().edit()
            .putString("IMEI", CryptoUtil.encrypt(deviceIemi))
            .apply()

        var serverUrl: String = ServerUrls.getApiUrl() + "MultiDevLogin"
        val appVersion: String = AppPreferences.getLastAppVersion()
        val deviceModel: String =
            "android-" + Build.VERSION.RELEASE + "-" + AppPreferences.getMobileType()
        val jsonObject: JSONObject = JSONObject()

        if (!TextUtils.isEmpty(mplusId)) {
            jsonObject.put("account", mplusId)
        } else if(!TextUtils.isEmpty(email)){
            jsonObject.put("account", email)
        } else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(countryCode)) {
            // Taiwan numbers drop the leading 0 after the country code
            if (countryCode == "+886" && phone != null && phone.startsWith("09")) {
                var msisdnForTw: String =
                    phone.substring(1)
                jsonObject.put("account", "$countryCode$msisdnForTw")
            } else
                jsonObject.put("account", "$countryCode$phone")
        } else {
            throw NullPointerException("no account input")
        }
        if (!TextUtils.isEmpty(userId))
            jsonObject.put("userid", userId)
        jsonObject.put("password", passeword)
        jsonObject.put("imei", deviceIemi)
        jsonObject.put("appversion", appVersion) // 版本號
        jsonObject.put("devicemodel", deviceModel) // OS 版本
        jsonObject.put("timestamp", PermissionRequester.getTimestamp())
        jsonObject.put("language", AppPreferences.getLanguage())
        val encryptedBody: String = CryptoUtil.encryptJson(jsonObject.toString())
        val Status: JSONObject?
        val responseStr: String? = HttpProcessor.postBody(serverUrl, encryptedBody)
        // An empty response gives null, and so does one that is not valid JSON. Exceptions thrown
        // while encrypting are not caught here and reach the caller as declared.
        if (!TextUtils.isEmpty(responseStr))
            Status = try {
                JSONObject(responseStr)
            } catch (exception: JSONException) {
                val eMessage: String? = exception.message
                return null
            }
        else
            Status = null
        return Status
    }

    fun multiDevLogout(): ApiResult? {
         // The return inside run leaves multiDevLogout itself, so the block's value is the
         // method's result. Posting happens outside the try, so its exceptions reach the caller.
         run {
            val url = ServerUrls.getApiUrl() + "MultiDevLogout"
            val jsonObject = JSONObject()
            jsonObject.put("userid", AppPreferences.getUserId())
            jsonObject.put("deviceuid", AppPreferences.getDeviceUid())
            jsonObject.put("imei", AppPreferences.getImei())
            jsonObject.put("timestamp", PermissionRequester.getTimestamp())
            jsonObject.put("language", AppPreferences.getLanguage())
            val Status = HttpProcessor.postBody(url, CryptoUtil.encryptJson(jsonObject.toString()))
            return try {
                val json = JSONObject(Status)
                ApiResult(json.optString("result"), json.optString("text"))
            } catch (exception: java.lang.Exception) {
                val eMessage = exception.message
                null
            }
        }
    }

    /**
     * Asks the server about a number, email or id before registration. Like multiDevLogin, it
     * first stores the device id as the IMEI in both preference stores. The body is the plain
     * device id followed directly by the Base64 JSON, encrypted with a key taken from that same
     * id. Returns the raw response, or null on any exception.
     */
    fun preCheckRegistration(
        context: Context,
        countryCode: String?,
        msisdn: String?,
        email: String?,
        mplusId: String? = null
    ): String? {
        return try {
            val deviceIemi: String = TelecomUtils.getDeviceId(context)
            AppPreferences.setImei(deviceIemi)

            val editor: SharedPreferences.Editor = AppPreferences.getMessagePrefs().edit()
            editor.putString("IMEI", CryptoUtil.encrypt(deviceIemi))
            editor.apply()

            val url: String = "${ServerUrls.getApiUrl()}PreChkRegisterInfo"
            val timestamp: String = PermissionRequester.getTimestamp()
            val language: String = AppPreferences.getLanguage()
            val jsonObject = JSONObject()
            // The number is sent only when both parts are given; a country code without a number,
            // or the reverse, sends neither.
            if (countryCode != null && msisdn != null) {
                jsonObject.put("countrycode", countryCode)
                jsonObject.put("msisdn", msisdn)
            }
            email?.let { jsonObject.put("email", it) }
            mplusId?.let { jsonObject.put("mplusid", it) }
            jsonObject.put("timestamp", timestamp)
            jsonObject.put("language", language)

            val request: HttpRequest = HttpRequest.post(url)
            request.setConnectTimeout(8000)
            request.setReadTimeout(15000)
            request.setHeader("Content-Type", "application/json")
            // The "mode" header tells the server how long the plain device id prefix of the body is
            request.setHeader("mode", deviceIemi.length)
            // A device id shorter than 32 characters is used whole as the key.
            val m7Key: String = deviceIemi.take(32)
            val enCodeStr: String = CryptoUtil.encryptBytes(
                jsonObject.toString(),
                m7Key,
                ServerUrls.cipherIv,
                Base64.NO_WRAP,
            )
            // Nothing separates the plain id from the encrypted text, so the server needs the id
            // length header to tell where the encrypted part begins.
            request.writeBody(deviceIemi.plus(enCodeStr))

            val Status: String? = request.execute()
            Status
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            null
        }
    }

    /**
     * The account type, the account and an optional country code are sent as a form along with the
     * stored user id, device uid and language. The post is outside the try. A response missing
     * "result" or "text" throws in getString and gives null.
     */
    fun resetAccountPassword(
        accountType: String,
        countryCode: String? = null,
        account: String,
    ): ApiResult? {
        val url: String = ServerUrls.getApiUrl() + "ResetAccountPassword"
        val userId: String? = AppPreferences.getUserId()
        val deviceUid: String? = AppPreferences.getDeviceUid()
        val lang: String? = AppPreferences.getLanguage()
        val param = mapOf(
            "userid" to userId,
            "deviceUid" to deviceUid,
            "inputField" to accountType,
            "countryCode" to countryCode,
            "account" to account,
            "lang" to lang,
        )
        val Status: String? = HttpProcessor.post(url, param)
        val Log: SimpleDateFormat?
        return try {
            val root = JSONObject(Status)
            val result = root.getString("result")
            val text: String = root.getString("text")
            ApiResult(result, text)
        } catch (exception: Exception) {
            Log = LogUtil.logDateFormat
            null
        }
    }

    /**
     * Unlike the other requests, the URL is built from the sticker server's "download/" path, not
     * from the API url. The form carries the user id and session id.
     */
    fun resetHeadShot(): ApiResult? {
        val serverHost: String? = ServerUrls.getApiUrl()
        val url: String =
            ServerUrls.buildUrl(ServerUrls.stickerUrls, "download/") + "resetHeadshot"
        val userId: String? = AppPreferences.getUserId()
        val sessionId: String? = AppPreferences.getSessionId()
        val param =
            mapOf(
                "muid" to userId,
                "sessionkey" to sessionId,
            )
        val Status: String? = HttpProcessor.post(url, param)
        return try {
            val json = JSONObject(Status)
            ApiResult(
                json.optString("result"), json.optString("text")
            )
        } catch (exception: Exception) {
            val eMessage: String? = exception.message
            null
        }
    }

    /**
     * Runs under the shared lock. It sends the last profile version tag from MenuPreferences, or 0
     * when none was stored, with the user and device ids. The method returns syncProfile's answer
     * only when the result is "0", and false for any other result, an empty response or bad JSON.
     * Exceptions from encrypting or posting are not caught; they reach the caller, and the lock is
     * released as the synchronized block exits.
     */
    fun userDeviceProfile(
        context: Context,
    ): Boolean {
        synchronized(userDeviceProfileLock) {
            val url: String = ServerUrls.getApiUrl() + "UserDeviceProfile"
            val jsonObject = JSONObject()
            jsonObject.put("userid", AppPreferences.getUserId())
            if (!TextUtils.isEmpty(AppPreferences.getDeviceUid())) jsonObject.put(
                "deviceuid",
                AppPreferences.getDeviceUid(),
            )
            jsonObject.put("imei", AppPreferences.getImei())
            jsonObject.put("language", AppPreferences.getLanguage())
            val version: Long = MenuPreferences.getInstance(context).preferences
                .getLong("USER_DEVICE_VERSION_TIME", 0L)
            jsonObject.put("lastVersionTag", version)
            jsonObject.toString()
            val postBackJSON: String? = HttpProcessor.postBody(url, CryptoUtil.encryptJson(jsonObject.toString()))
            if (!TextUtils.isEmpty(postBackJSON)) {
                try {
                    val json = JSONObject(postBackJSON)
                    // getString throws when "result" or "text" is missing, and that JSONException
                    // ends in false like any failed result.
                    if (json.getString("result") != "0") {
                        val text: String = json.getString("text")
                        return false
                    }
                    return UserProfileSync(context).syncProfile(json)
                } catch (exception: JSONException) {
                    return false
                }
            }
            return false
        }
    }


}
