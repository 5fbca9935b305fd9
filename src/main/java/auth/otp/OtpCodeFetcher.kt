/*
 * Fetches a one-time verification code. It posts the user id, passed through encryptByKeyType, and
 * the session id to the OTP endpoint. It then parses the reply and returns verificationCode only
 * when status is "0".
 */
package auth.otp

import app.util.AppUtils

import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.global.component.SystemParser
import com.ixvinix.talrenor.preference.AppPreferences2

/**
 * 取得OTP驗證碼
 */
class OtpCodeFetcher {

    suspend fun fetch(): String? {
        return try {
            val url = ServerUrls.buildUrl(ServerUrls.apiUrls,
                "otps/GetOTPv2.do")
            val encryptedUserId = AppUtils.encryptByKeyType(1,
                AppPreferences2.getUserId())
            val params: MutableMap<String, String?> =
                mutableMapOf(Pair("userId", encryptedUserId),
                    Pair("cnid", AppPreferences2.getSessionId()))
            val response = HttpProcessor.post(url, params, 5000, 5000)
            // A NO_NETWORK reply, a null parse result, a status other than "0" and any thrown
            // exception all return null, so callers cannot tell these failures apart.
            if ("NO_NETWORK" != response) {
                SystemParser.parseOneTimePassword(response)?.let { otpResult ->
                    otpResult.takeIf { map -> map["status"] == "0" }?.get("verificationCode")
                }
            } else null
        } catch (e: Exception) {
            null
        }
    }
}
