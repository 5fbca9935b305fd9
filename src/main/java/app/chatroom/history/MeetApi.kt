/*
 * Builds request bodies for meeting operations from the caller's arguments plus the stored user id
 * and language, sends them over HTTP and turns the reply into Gson models. Two wire formats are
 * used. The MplusEIMAPI endpoints get a body from CryptoUtil.encryptJson and return plain JSON.
 * The webinar endpoints get a body encrypted with the shared secretKey and return a URL-safe
 * Base64 payload, which is decoded and then decrypted before parsing. Lookups return null on
 * failure, while downloadMeetMemberList prepares the directory and parameters and hands off to
 * downloadFile, which does the transfer and reports through suspend callbacks.
 */
package app.chatroom.history

import android.util.Base64
import com.google.gson.Gson
import com.ixvinix.talrenor.api.json.CreateMeetJson
import com.ixvinix.talrenor.api.json.PersonalMeetHistoryListJson
import com.ixvinix.talrenor.api.json.PersonalMeetLinkListJson

import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import com.ixvinix.talrenor.util.CryptoUtil
import org.json.JSONObject
import com.ixvinix.talrenor.util.DateUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection

/**
 * 會議相關 API：建立/取消會議、個人會議歷史、發送記錄訊息、下載檔案。
 */
object MeetApi {

    /**
     * Read once, when MeetApi is first accessed, and shared by every encrypt and decrypt call in
     * this object.
     */
    private val secretKey = ServerUrls.payloadKey
    private val secretKeyBytes = secretKey.toByteArray()
    private val gson = Gson()

    /**
     * 建立會議，POST JSON 至 MplusEIMAPI/MplusMeetCreate。
     */
    fun createMeet(
        meetName: String?,
        meetMsg: String? = null,
        scheduleTime: String? = null,
        scheduleMember: String? = null,
        eaId: String?,
        eventRoomId: String? = null
    ): CreateMeetJson? {
        val url = "${ServerUrls.buildUrl(ServerUrls.eimUrls, "MplusEIMAPI/")}MplusMeetCreate"
        // org.json drops a key when put gets null, so absent optional arguments such as meetMsg or
        // eventRoomId are left out of the body rather than sent as null.
        val params = JSONObject().apply {
            put("userId", AppPreferences2.getUserId())
            put("eaId", eaId)
            put("meetName", meetName)
            put("meetMsg", meetMsg)
            put("scheduleTime", scheduleTime)
            put("scheduleMember", scheduleMember)
            put("lang", AppPreferences2.getLanguage())
            put("roomId", eventRoomId)
        }
        val body = CryptoUtil.encryptJson(params.toString())
        val response = HttpProcessor.postJson(url, body, 1)
        // Only parsing is guarded here: an exception from encryptJson or postJson reaches the
        // caller, while a reply Gson cannot parse yields null.
        return try {
            gson.fromJson(response, CreateMeetJson::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 取消會議，POST JSON 至 MplusEIMAPI/MplusMeetCancel。
     */
    fun cancelMeet(
        eaId: String?,
        scheduleMember: String?,
        meetId: String?,
        scheduleTime: String?,
        meetName: String?
    ): ApiResult? {
        val url = "${ServerUrls.buildUrl(ServerUrls.eimUrls, "MplusEIMAPI/")}MplusMeetCancel"
        val params = JSONObject().apply {
            put("eaId", eaId)
            put("userId", AppPreferences2.getUserId())
            put("scheduleMember", scheduleMember)
            put("meetId", meetId)
            // Empty strings are skipped as well as nulls, so scheduleTime and meetName appear only
            // when they carry text; the other fields are left out only when null.
            if (!scheduleTime.isNullOrEmpty()) put("scheduleTime", scheduleTime)
            if (!meetName.isNullOrEmpty()) put("meetName", meetName)
            put("lang", AppPreferences2.getLanguage())
        }
        val body = CryptoUtil.encryptJson(params.toString())
        val response = HttpProcessor.postJson(url, body, 1)
        return try {
            gson.fromJson(response, ApiResult::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 取得個人會議歷史，encrypt 後 POST 至 stat/personalMeetingHisList，decrypt 後回傳。
     */
    fun getPersonalMeetHistory(meetId: String?): PersonalMeetHistoryListJson? {
        val url = "${ServerUrls.local(ServerUrls.webinarUrls[0])}${"stat/personalMeetingHisList"}"
        val params = JSONObject().apply {
            // Current time as 14 digits, year down to seconds.
            put("reqTimestamp", DateUtils.format("yyyyMMddHHmmss"))
            put("userId", AppPreferences2.getUserId())
            put("meetId", meetId)
            put("lang", AppPreferences2.getLanguage())
        }
        val postBody = params.toString()
        // Encryption, transport, Base64 decoding and decryption all sit inside the try, so a
        // failure anywhere along the chain returns null. The reply is decoded with the URL_SAFE
        // flag before decrypt, so the server's answer must use that alphabet.
        return try {
            val encoded = CryptoUtil.encrypt(secretKey, postBody, secretKeyBytes)
            val response = HttpProcessor.postJson(url, encoded, 1)
            val decrypted = CryptoUtil.decrypt(secretKey, secretKeyBytes, Base64.decode(response, Base64.URL_SAFE))
            gson.fromJson(decrypted, PersonalMeetHistoryListJson::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 個人會議連結清單，encrypt 後 POST 至 stat/personalMeetingLinkList，decrypt 後回傳（同 getPersonalMeetHistory）。
     */
    fun getPersonalMeetLinkList(): PersonalMeetLinkListJson? {
        val url = "${ServerUrls.local(ServerUrls.webinarUrls[0])}${"stat/personalMeetingLinkList"}"
        val params = JSONObject().apply {
            put("reqTimestamp", DateUtils.format("yyyyMMddHHmmss"))
            put("userId", AppPreferences2.getUserId())
            put("lang", AppPreferences2.getLanguage())
        }
        val postBody = params.toString()
        return try {
            // Same encrypt, post, decode and decrypt chain as getPersonalMeetHistory, without a
            // meetId.
            val encoded = CryptoUtil.encrypt(secretKey, postBody, secretKeyBytes)
            val response = HttpProcessor.postJson(url, encoded, 1)
            val decrypted = CryptoUtil.decrypt(secretKey, secretKeyBytes, Base64.decode(response, Base64.URL_SAFE))
            gson.fromJson(decrypted, PersonalMeetLinkListJson::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 更新會議，POST JSON 至 MplusEIMAPI/MplusMeetUpdate；原時間與原成員隨新值一起送出。
     */
    fun saveMeet(
        eaId: String?,
        meetId: String?,
        origTime: String?,
        origMember: String?,
        meetName: String?,
        meetMsg: String?,
        scheduleTime: String?,
        scheduleMember: String?,
        notifyType: String?
    ): ApiResult? {
        val url = "${ServerUrls.buildUrl(ServerUrls.eimUrls, "MplusEIMAPI/")}MplusMeetUpdate"
        val params = JSONObject().apply {
            put("userId", AppPreferences2.getUserId())
            put("eaId", eaId)
            put("meetId", meetId)
            put("origTime", origTime)
            put("origMember", origMember)
            put("meetName", meetName)
            put("meetMsg", meetMsg)
            put("scheduleTime", scheduleTime)
            // Unlike the other fields, a null scheduleMember is sent as an empty string, so this
            // key is always present in the update body.
            put("scheduleMember", scheduleMember ?: "")
            put("notifyType", notifyType)
            put("lang", AppPreferences2.getLanguage())
        }
        val body = CryptoUtil.encryptJson(params.toString())
        val response = HttpProcessor.postJson(url, body, 1)
        return try {
            gson.fromJson(response, ApiResult::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 發送記錄訊息，encrypt 後 POST 至 send-record-msg，decrypt 後回傳。
     */
    fun sendRecordMsg(internalMeetId: String?): ApiResult? {
        val url = "${ServerUrls.local(ServerUrls.webinarUrls[0])}${"send-record-msg"}"
        val params = JSONObject().apply {
            put("reqTimestamp", DateUtils.format("yyyyMMddHHmmss"))
            put("userId", AppPreferences2.getUserId())
            put("internalMeetId", internalMeetId)
            put("lang", AppPreferences2.getLanguage())
        }
        val postBody = params.toString()
        return try {
            // Any failure in the chain, including a reply that is not valid Base64, returns null.
            val encoded = CryptoUtil.encrypt(secretKey, postBody, secretKeyBytes)
            val response = HttpProcessor.postJson(url, encoded, 1)
            val decrypted = CryptoUtil.decrypt(secretKey, secretKeyBytes, Base64.decode(response, Base64.URL_SAFE))
            gson.fromJson(decrypted, ApiResult::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Downloads the member list of one past meeting into saveDir (a spreadsheet whose name comes
     * from the server), with the same encrypted body and callbacks as downloadFile.
     * The path "stat/personalMeetingHisMember" follows the history list's naming; the original
     * path was not recoverable.
     */
    suspend fun downloadMeetMemberList(
        meetId: String?,
        internalMeetId: String?,
        eaId: String?,
        saveDir: String,
        onProgressUpdate: (suspend (Int, Long, Long) -> Unit)?,
        onSuccess: (suspend (File) -> Unit)?,
        onError: (suspend (String?) -> Unit)?
    ) {
        // Params stay plain JSON here because downloadFile encrypts postData itself; encrypting
        // them here as well would encrypt the body twice.
        val url = "${ServerUrls.local(ServerUrls.webinarUrls[0])}${"stat/personalMeetingHisMember"}"
        val params = JSONObject().apply {
            put("reqTimestamp", DateUtils.format("yyyyMMddHHmmss"))
            put("userId", AppPreferences2.getUserId())
            put("eaId", eaId)
            put("meetId", meetId)
            put("internalMeetId", internalMeetId)
            put("lang", AppPreferences2.getLanguage())
        }
        // The directory must exist before downloadFile resolves its canonical path and opens the
        // output file. The mkdirs result is ignored, so an existing directory is fine, and one
        // that cannot be created surfaces when the file is opened, as onError(null).
        File(saveDir).mkdirs()
        // saveDir fills the saveFileName slot, which downloadFile treats as the target directory.
        downloadFile(url, params.toString(), saveDir, onProgressUpdate, onSuccess, onError)
    }

    /**
     * 下載檔案（suspend）。encrypt post body，連線後依進度回呼，成功時以檔案呼叫 onSuccess，
     * 失敗時刪除已寫入的部分檔案並呼叫 onError。
     */
    suspend fun downloadFile(
        url: String,
        postData: String,
        saveFileName: String,
        onProgressUpdate: (suspend (Int, Long, Long) -> Unit)?,
        onSuccess: (suspend (File) -> Unit)?,
        onError: (suspend (String?) -> Unit)?
    ) {
        // connect lives outside the try so finally can disconnect it; partialFile is non-null only
        // while a file is being written.
        var connect: HttpRequest? = null
        var partialFile: File? = null
        try {
            // postData arrives as plain JSON and is encrypted here with the shared key; the
            // session id goes in the sessionkey header.
            val encPostData = CryptoUtil.encrypt(secretKey, postData, secretKeyBytes)
            connect = HttpRequest.post(url).apply {
                setConnectTimeout(8000)
                setReadTimeout(15000)
                setContentType("application/json")
                setHeader("sessionkey", AppPreferences2.getSessionId())
                writeBody(encPostData)
            }
            val responseCode = connect.getResponseCode()
            val connection = connect.getConnection()
            // contentLength is -1 when the server sends no Content-Length, which the check below
            // rejects just like an empty body.
            val fileSize = connection.contentLength.toLong()

            // A non-200 code or a size of zero or less ends with onError carrying the connection's
            // message, or null when that message is empty; nothing is written to disk.
            if (responseCode != HttpURLConnection.HTTP_OK || fileSize <= 0L) {
                onError?.invoke(connect.message()?.takeIf { it.isNotEmpty() })
                return
            }

            val disposition = connection.getHeaderField("Content-Disposition")
            // Splits the header on filename= and keeps the part after it. For example, attachment;
            // filename="list.xlsx" gives "list.xlsx", which loses its quotes and surrounding
            // spaces to become list.xlsx. A missing header, or one without filename=, throws and
            // ends in onError(null).
            val mFileTypeStrArray = Regex("filename=").split(disposition)
                .dropLastWhile { e -> e.isEmpty() }
                .toTypedArray()
            val fileExtension = mFileTypeStrArray[1]
                .replace("filename=", "")
                .replace("\"", "")
                .trim()

            // The name is resolved against the directory, and the canonical result must lie
            // strictly inside it. A name like ../x, or an empty name that resolves to the
            // directory itself, is rejected with an IOException that reaches onError(null).
            val saveFilePath = File(saveFileName, fileExtension)
            val saveDirPath = File(saveFileName).canonicalPath
            if (!saveFilePath.canonicalPath.startsWith(saveDirPath + File.separator)) {
                throw IOException("Invalid file name in Content-Disposition")
            }

            connection.inputStream.use { inputStream ->
                FileOutputStream(saveFilePath).use { outputStream ->
                    partialFile = saveFilePath
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    var totalBytesRead = 0L
                    var previousPercentage = 0

                    // read returns -1 at end of stream; every chunk is written before it is
                    // counted.
                    while (inputStream.read(buffer).also { bytesRead = it } >= 0) {
                        outputStream.write(buffer, 0, bytesRead)
                        totalBytesRead += bytesRead
                        // Progress is a whole percent of the announced size. For example, 1024 of
                        // 2048 bytes gives 50. The callback fires only when that value changes, so
                        // small files may skip straight to 100.
                        val percentage = ((totalBytesRead * 100.0f) / fileSize).toInt()

                        if (previousPercentage != percentage) {
                            previousPercentage = percentage
                            onProgressUpdate?.invoke(percentage, totalBytesRead, fileSize)
                        }
                    }
                }
            }
            // Cleared once both streams have closed, so an exception thrown by onSuccess still
            // leads to onError(null) but leaves the finished file in place.
            partialFile = null

            onSuccess?.invoke(saveFilePath)
        } catch (e: Exception) {
            // A read or write failure removes the partial file. Every exception path, including
            // the filename checks, reports onError with a null message.
            partialFile?.run {
                if (exists()) {
                    this.delete()
                    this.exists()
                }
            }

            onError?.invoke(null)
        } finally {
            // Disconnect runs after success, error and early return alike; its own failure is
            // swallowed so it cannot raise anything after the callbacks have run.
            try {
                connect?.disconnect()
            } catch (e: Exception) {
                // 斷線失敗時忽略
            }
        }
    }
}
