/*
 * Downloads and fetches chat history from the server over HTTP POST, with one JSON request per
 * endpoint. fetchSingleChatroom and fetchChatroomList encrypt the request body,
 * fetchMessageReaction also decrypts the response, and fetchResetChatroomBoundary sends and parses
 * plain JSON. downloadHistory reads a streamed, AES-decrypted response made of length-prefixed
 * frames, turns each frame into messages and saves them in batches. Both methods marked
 * @Synchronized lock the same HistoryApi object, so a chatroom fetch and a history download never
 * run at the same time.
 */
package app.chatroom.history

import android.content.Context
import android.text.TextUtils
import app.chat.Message2
import app.account.MessageManager
import app.util.AppUtils
import com.google.gson.Gson
import com.ixvinix.talrenor.api.json.HistoryResetChatroomBoundaryJson
import com.ixvinix.talrenor.global.component.HttpProcessor
import com.ixvinix.talrenor.global.component.HttpRequest
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2 as AppPreferences
import com.ixvinix.talrenor.ui.chatroom.component.HistoryMessageParser
import com.ixvinix.talrenor.util.CryptoUtil
import util.TimeUtils
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

object HistoryApi {

    /**
     * Used only by fetchResetChatroomBoundary to map the response text onto
     * HistoryResetChatroomBoundaryJson.
     */
    private val gson = Gson()

    /**
     * Builds the request JSON, encrypts it with CryptoUtil.encryptJson and returns the raw
     * response string, which is still encrypted. Any exception during building or posting gives
     * null instead.
     */
    @Synchronized
    fun fetchSingleChatroom(limit: Int, roomId: String, boundary: String, ts: String, searchMode: String?): String? {
        return try {
            val url = ServerUrls.getBaseUrl() + "history-single-chatroom"
            val params = JSONObject()
            params.put("userId", AppPreferences.getUserId())
            params.put("deviceUid", AppPreferences.getDeviceUid())
            params.put("roomId", roomId)
            params.put("boundary", boundary)
            params.put("max", limit)
            params.put("ts", ts)
            // When searchMode is null, org.json's put removes the key, so the request has no
            // msgType field at all.
            params.put("msgType", searchMode)
            params.put("timestamp", TimeUtils.timestamp())

            HttpProcessor.postJson(url, CryptoUtil.encryptJson(params.toString()), 1)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Unlike the other fetches, the response is decrypted here, so callers get plain text. A null
     * response or any exception, including a decryption failure, gives null.
     */
    fun fetchMessageReaction(userId: String?, chatroomId: String?, messageId: String?): String? {
        return try {
            val url = ServerUrls.getBaseUrl() + "history-msg-reaction"

            val requestBody = JSONObject()
            requestBody.put("userId", userId)
            requestBody.put("chatroomId", chatroomId)
            requestBody.put("msgId", messageId)
            requestBody.put("timestamp", System.currentTimeMillis().toString())

            // POST 方式請求
            val result = HttpProcessor.postJson(url, CryptoUtil.encryptJson(requestBody.toString()), 1)

            if (result != null) {
                val environment = ServerUrls.payloadKey
                // The decryption key is payloadKey written twice in a row, and the IV is
                // ServerUrls.cipherIv.
                CryptoUtil.decryptBytes(result, environment + environment, ServerUrls.cipherIv)
            } else {
                null
            }
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * The request body is sent unencrypted. Gson returns null for a null response, and an
     * unparseable response throws inside the try, so both cases end in null.
     */
    fun fetchResetChatroomBoundary(day: Int, userId: String, roomBoundary: ArrayList<*>?): HistoryResetChatroomBoundaryJson? {
        return try {
            val url = ServerUrls.getBaseUrl() + "history-reset-chatroom-boundary"

            val boundary = JSONArray(roomBoundary)
            val params = JSONObject()
            params.put("userId", userId)
            params.put("roomIds", boundary)
            params.put("day", day)

            val response = HttpProcessor.postJson(url, params.toString(), 1)
            gson.fromJson(response, HistoryResetChatroomBoundaryJson::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same encrypted request pattern as fetchSingleChatroom, with only the user and device
     * identifiers; the response is returned undecrypted.
     */
    fun fetchChatroomList(): String? {
        return try {
            val url = ServerUrls.getBaseUrl() + "history-chatroom-list"

            val params = JSONObject()
            params.put("userId", AppPreferences.getUserId())
            params.put("deviceUid", AppPreferences.getDeviceUid())
            params.put("timestamp", TimeUtils.timestamp())

            val encryptedBase64 = CryptoUtil.encryptJson(params.toString())
            HttpProcessor.postJson(url, encryptedBase64, 1)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true when the server replies 204 or when every frame was read and saved. Any
     * exception gives false, but batches saved before the failure stay in storage.
     */
    @Synchronized
    fun downloadHistory(context: Context, date: String, token: String?): Boolean {
        var request: HttpRequest? = null
        var bufferedInput: BufferedInputStream? = null
        var cipherInput: CipherInputStream? = null
        var success = false

        val parser = HistoryMessageParser()
        val messages = ArrayList<Message2>()

        try {
            val url = ServerUrls.getBaseUrl() + "history"

            request = HttpRequest.post(url)
            request.setConnectTimeout(8000)
            request.enableOutput()
            request.setHeader("sessionkey", AppPreferences.getSessionId())
            request.setHeader("Accept", "application/json")

            val params = JSONObject()
            params.put("userId", AppUtils.decryptPayload(ServerUrls.payloadKey, AppPreferences.getUserId()))
            params.put("historyDate", date)

            // groupId is added only when token is neither null nor empty.
            if (!TextUtils.isEmpty(token)) {
                params.put("groupId", token)
            }

            request.writeBody(params.toString())
            request.getResponseCode()
            request.getHeader("count")

            // Handle No Content
            if (request.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                return true
            }

            if (!request.isSuccess()) {
                return false
            }

            // The response body is AES/CBC encrypted
            val encryptionKey = "IV_PLACEHOLDER16"
            val ivBytes = encryptionKey.toByteArray(StandardCharsets.UTF_8)
            val ivParameterSpec = IvParameterSpec(ivBytes)
            // The AES key is the first 16 UTF-8 bytes of payloadKey. A shorter key leaves the
            // remaining bytes zero; for example, a 10-byte key fills bytes 0 to 9 and leaves 10 to
            // 15 at zero.
            val keyBytes = ByteArray(16)
            val keySource = ServerUrls.payloadKey.toByteArray(StandardCharsets.UTF_8)
            System.arraycopy(keySource, 0, keyBytes, 0, if (keySource.size <= keyBytes.size) keySource.size else keyBytes.size)

            val secretKeySpec = SecretKeySpec(keyBytes, "AES")
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

            // Bytes are decrypted as they arrive from the connection, and the buffered stream on
            // top serves the small header reads.
            cipherInput = CipherInputStream(request.getConnection().inputStream, cipher)
            bufferedInput = BufferedInputStream(cipherInput)

            try {
                // Read loop: Read 5-byte length prefix first, then payload
                loop@ while (true) {
                    val headerBuffer = ByteArray(5)
                    val bytesReadHeader = bufferedInput.read(headerBuffer, 0, 5)

                    // read returns -1 at end of stream, so a stream that ends exactly between
                    // frames ends the loop normally.
                    if (bytesReadHeader < 1) {
                        break
                    }

                    // Ensure we read the full 5-byte header
                    var headerRead = bytesReadHeader
                    // A single read may return fewer than 5 bytes, so reading continues until the
                    // header is complete.
                    while (headerRead < 5) {
                        headerRead += bufferedInput.read(headerBuffer, headerRead, 5 - headerRead)
                    }

                    val lengthStr = String(headerBuffer, 0, headerRead, Charsets.UTF_8)
                    // A header of "00042" gives a payload of 42 bytes. A header that is not a
                    // number throws NumberFormatException, and the download returns false.
                    val payloadLength = Integer.parseInt(lengthStr)
                    val payloadBuffer = ByteArray(payloadLength)

                    // Read the payload content
                    var bytesReadPayload = 0
                    var remaining = payloadLength
                    // Same partial-read handling as the header: remaining shrinks by each chunk
                    // until the payload buffer is full.
                    while (bytesReadPayload < payloadLength) {
                        val bytesRead = bufferedInput.read(payloadBuffer, bytesReadPayload, remaining)
                        bytesReadPayload += bytesRead
                        remaining -= bytesRead
                    }

                    val messageText = String(payloadBuffer, Charsets.UTF_8)

                    // Prefix matching is case-sensitive. Read-receipt and reaction frames get the
                    // accumulating list, and every other frame may expand into several messages.
                    when {
                        messageText.startsWith("@historyread?", false) -> parser.parseHistoryRead(context, messageText, messages)
                        messageText.startsWith("@reaction?", false) -> parser.parseHistoryReaction(context, messageText, messages)
                        else -> {
                            val tcpObjects = parser.convertPayloadToTcpObject(context, messageText, payloadBuffer)
                            for (tcpObj in tcpObjects) {
                                val msg = parser.createMessage(context, tcpObj)
                                if (msg != null) {
                                    messages.add(msg)

                                    // Batch save every 1000 messages
                                    if (messages.size >= 1000) {
                                        MessageManager.insertNewMessages(context, messages)
                                        messages.clear()
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A broken stream ends reading and the download is reported as unsuccessful
                throw e
            }

            // Save any remaining messages
            try {
                // success becomes true only after this final save completes without an exception.
                if (messages.isNotEmpty()) {
                    MessageManager.insertNewMessages(context, messages)
                    messages.clear()
                }
                success = true
            } catch (e: Exception) {
                // Saving failed, so the download is reported as unsuccessful
            }

        } catch (e: Exception) {
            // Failures are reported through the false result
        } finally {
            // Cleanup runs on every path, including the early returns; a failure while closing a
            // stream is ignored.
            request?.disconnect()
            try { cipherInput?.close() } catch (e: IOException) { }
            try { bufferedInput?.close() } catch (e: IOException) { }
        }

        return success
    }
}
