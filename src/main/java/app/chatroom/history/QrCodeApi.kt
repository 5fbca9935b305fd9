package app.chatroom.history

import com.google.gson.Gson
import com.ixvinix.talrenor.api.json.QRCodeJson
import com.ixvinix.talrenor.global.component.ChatShareHelper
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import crypto.CryptoUtil
import model.BundleResponseBase
import org.json.JSONObject

/**
 * QRCode 相關 API。
 */
object QrCodeApi {

    private val gson = Gson()

    /**
     * encryptByGK2 加密後 POST 至 member/qrcode，回傳 QRCodeJson；失敗時回傳 null。
     * @param userId 使用者 id
     * @param action 其 value 作為 action 欄位
     * @param qrcode QR string，可為 null
     */
    fun fetchQrCode(
        userId: String,
        action: BundleResponseBase,
        qrcode: String?
    ): QRCodeJson? {
        return try {
            val url = "${ServerUrls.appendPath(ChatShareHelper.memberServerUrl, "member/")}qrcode"
            val params = JSONObject().apply {
                put("userId", userId)
                // The cast throws if value is not a String. The catch turns that into a null
                // result, like a network error.
                put("action", action.value as String)
                // A null qrcode leaves the key out of the request.
                put("qrcode", qrcode)
                put("language", AppPreferences2.getLanguage())
            }
            val request = HttpRequest.post(url).apply {
                connectTimeout(8000)
                readTimeout(15000)
                header("Content-Type", "application/json")
                // This header marks the body as encrypted with encryptByGK2 rather than plain
                // JSON.
                header("mode", "encrypt")
                send(CryptoUtil.encryptByGK2(params.toString()))
            }
            val response = request.body()
            gson.fromJson(response, QRCodeJson::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
