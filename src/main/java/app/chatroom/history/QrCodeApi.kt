/*
 * Sends one QR code request for a user to the member service. The JSON body is encrypted with
 * encryptByGK2 and marked with a mode: encrypt header, and the reply is parsed into QRCodeJson.
 */
package app.chatroom.history

import com.google.gson.Gson
import com.ixvinix.talrenor.api.json.QRCodeJson

import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.util.CryptoUtil
import org.json.JSONObject

/**
 * QRCode 相關 API。
 */
object QrCodeApi {

    private val gson = Gson()

    /**
     * encryptByGK2 加密後 POST 至 member/qrcode，回傳 QRCodeJson；失敗時回傳 null。
     * @param userId 使用者 id
     * @param queryMode 其 value 作為 action 欄位
     * @param qrCode QR string，可為 null
     */
    fun fetchQrCode(
        userId: String,
        queryMode: QueryMode,
        qrCode: String?
    ): QRCodeJson? {
        // Everything, URL building included, is inside the try, so any exception, such as
        // queryMode.value not being a String, gives null rather than reaching the caller.
        return try {
            val url = "${ServerUrls.buildUrl(ServerUrls.memberUrls, "member/")}qrcode"
            val params = JSONObject().apply {
                put("userId", userId)
                put("action", queryMode.value as String)
                // A null qrCode drops the qrcode key from the body, since org.json's put removes a
                // key given null.
                put("qrcode", qrCode)
                put("language", AppPreferences2.getLanguage())
            }
            val request = HttpRequest.post(url).apply {
                setConnectTimeout(8000)
                setReadTimeout(15000)
                setHeader("Content-Type", "application/json")
                setHeader("mode", "encrypt")
                writeBody(CryptoUtil.encryptByGK2(params.toString()))
            }
            val response = request.execute()
            gson.fromJson(response, QRCodeJson::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
