/*
 * Runs the WebRTC signaling channel over a secure WebSocket and turns JSON text frames into calls
 * on a WebSocketClientOperationCallback. connect stores the call settings and opens the socket;
 * the listener updates the connected flag and reports connect, error and disconnect to the
 * callback. Incoming frames go through parseTextMessage, which dispatches on "action" and hands
 * "event" and "peerdata" frames to their own handlers. The send methods build JSON objects that
 * carry the current dialogId and refId. sendOfferSdp is the only place those ids are created, so
 * an offer should go out before the other sends can name a dialog.
 */
package com.ixvinix.talrenor.ui.webrtc.component.peerconnection

import android.os.Build
import android.text.TextUtils
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.ixvinix.talrenor.global.component.AppLogger
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import app.util.AppUtils
import java.net.URI
import java.security.SecureRandom
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

/**
 * Both the settings from connect and the dialog ids from sendOfferSdp live in mutable fields of
 * one instance, so each instance serves one signaling session at a time.
 */
class WebSocketClient {
    /**
     * Assigned only after a connect call finishes without throwing. While it is null, sendText
     * logs but sends nothing.
     */
    private var webSocket: WebSocket? = null
    private var operationCallback: WebSocketClientOperationCallback? = null
    /**
     * connect replaces this with the module-prefixed tag, so logs from several clients can be told
     * apart.
     */
    private var tag = "WebSocketClient"
    /**
     * lateinit: any path that reads parameter before connect has run throws. Those paths include
     * the roomId lookups in parseTextMessage and the offer.
     */
    private lateinit var parameter: ConferenceParameter
    private var module: String? = null
    private var peerUserId: String? = null
    private var record: String? = null
    private var medium: String? = null
    private var role: String? = null
    private var sessionId: String? = null
    private var userId: String? = null
    private var nickname: String? = null
    /**
     * Stays null until sendOfferSdp. While it is null or empty, parseTextMessage accepts frames
     * from every dialog. Android's JSONObject drops keys put with a null value, so messages sent
     * before the offer carry no "dialogid" or "ref".
     */
    private var dialogId: String? = null
    /**
     * Always one more than the numeric dialogId, since both come from the same random number in
     * sendOfferSdp.
     */
    private var refId: String? = null
    /**
     * Written only through setConnected. The listener sets it true on onConnected and false on
     * connect error, disconnect and frame error.
     */
    private var connected: Boolean = false

    /**
     * The listener is attached in connect. It only forwards state and frames; all message handling
     * happens in parseTextMessage.
     */
    private val webSocketAdapter = object : WebSocketAdapter() {
        override fun onConnected(websocket: WebSocket, headers: Map<String, List<String>>) {
            LogUtil.logDebug(tag, "onConnected ")
            setConnected(true)
            operationCallback?.onConnected()
            AppLogger.logSingle("onConnected ${parameter.serverDomain}")
        }

        // A failed handshake reaches the callback as onDisConnected; there is no separate error
        // callback.
        override fun onConnectError(websocket: WebSocket, exception: WebSocketException) {
            LogUtil.logDebug(tag, "onConnectError $exception")
            setConnected(false)
            operationCallback?.onDisConnected()
            AppLogger.logSingle("onConnectError $exception")
        }

        override fun onDisconnected(websocket: WebSocket, erverCloseFrame: WebSocketFrame?, clientCloseFrame: WebSocketFrame?, closedByServer: Boolean) {
            LogUtil.logDebug(tag, "onDisconnected $closedByServer")
            setConnected(false)
            operationCallback?.onDisConnected()
            AppLogger.logSingle("onDisconnected $closedByServer")
        }

        // Only logs. The connected flag and the callback are left alone, so only the other three
        // failure hooks report a disconnect.
        override fun onError(websocket: WebSocket?, cause: WebSocketException?) {
            LogUtil.logDebug(tag, "onError $cause")
        }

        override fun onFrameError(websocket: WebSocket?, cause: WebSocketException?, frame: WebSocketFrame?) {
            LogUtil.logDebug(tag, "onFrameError $cause")
            setConnected(false)
            operationCallback?.onDisConnected()
            AppLogger.logSingle("onFrameError $cause")
        }

        override fun onTextMessage(websocket: WebSocket, message: String) {
            LogUtil.logDebug(tag, "onTextMessage $message")
            parseTextMessage(message)
        }
    }

    /**
     * Parses a JSON frame and picks one callback by "action". Unknown actions and frames for
     * another dialog are ignored without logging.
     */
    private fun parseTextMessage(text: String) {
        try {

            val jsonObject = JSONObject(text)
            // optString returns "" for a missing key. After an offer, a frame without "dialogid"
            // therefore fails the match below and is dropped.
            val msgDialogId = jsonObject.optString("dialogid") ?: ""
            val action = jsonObject.optString("action") ?: ""
            val channel = jsonObject.optString("channel") ?: ""

            // Only handle messages of the current dialog, or any message before a dialog has started
            if (TextUtils.isEmpty(dialogId) || dialogId == msgDialogId) {
                when (action) {
                    "addvideo" -> {
                        val userId = jsonObject.optString("userid")
                        val peerChannel = jsonObject.optString("peerchannel")
                        val nickname = AppUtils.urlDecode(jsonObject.optString("nickname"))
                        val role = jsonObject.optString("role")

                        // getJSONObject throws when "offer" is absent. The outer catch then logs
                        // it and onAddVideo is not called.
                        val offerJsonObject = jsonObject.getJSONObject("offer")
                        val type = offerJsonObject.optString("type")
                        val sdp = offerJsonObject.optString("sdp")

                        // fromCanonicalForm upper-cases the wire string, so "offer" becomes
                        // Type.OFFER. An unknown type throws and lands in the outer catch.
                        val addSdp = SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp)
                        operationCallback?.onAddVideo(peerChannel, channel, userId, nickname, role, addSdp)

                    }
                    "answer" -> {
                        val answerJsonObject = jsonObject.getJSONObject("answer")
                        val type = answerJsonObject.optString("type")
                        val sdp = answerJsonObject.optString("sdp")

                        val answerSdp = SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp)
                        operationCallback?.onRecRemoteDescription(channel, answerSdp)

                    }
                    "ice" -> {
                        val iceJsonObject = jsonObject.getJSONObject("ice")
                        val sdpMid = iceJsonObject.optString("sdpMid")
                        // optInt yields 0 when the key is missing, so such a candidate is built
                        // for m-line index 0.
                        val sdpMLineIndex = iceJsonObject.optInt("sdpMLineIndex")
                        val candidateSdp = iceJsonObject.optString("candidate")

                        val iceCandidate = IceCandidate(sdpMid, sdpMLineIndex, candidateSdp)
                        operationCallback?.onRecIceCandidate(channel, iceCandidate)

                    }
                    "release" -> {
                        val cause = jsonObject.optString("cause")
                        operationCallback?.onRecRelease(channel, cause)
                        // The full raw frame is logged only for "release" and "DTLSconnect".
                        AppLogger.logSingle("recMessage $text")
                    }
                    "event" -> {
                        handleEvent(jsonObject)
                    }
                    "peerdata" -> {
                        handlePeerData(jsonObject)
                    }
                    "alert" -> {
                        LogUtil.logTag(tag)
                        // The room id comes from the connect settings, not from the frame.
                        operationCallback?.onRecAlert(msgDialogId, parameter.roomId.toString(), channel)
                    }
                    "record_status" -> {
                        val recordFile = jsonObject.optString("record_file")
                        LogUtil.logTag(tag)
                        operationCallback?.onRecRecordStatus(msgDialogId, parameter.roomId.toString(), recordFile)
                    }
                    "DTLSconnect" -> {
                        operationCallback?.onRecDTLSConnect(channel)
                        AppLogger.logSingle("recMessage $text")
                    }
                    "message" -> {
                        val messageId = jsonObject.optString("messageid")
                        val message = jsonObject.optString("message")
                        val level = jsonObject.optString("level")
                        operationCallback?.onRecMessage(messageId, message, level)
                    }
                    "roominfo" -> {
                        val roomId = jsonObject.optString("roomid")
                        val conferees = jsonObject.optInt("conferees")
                        // Null when the frame has no "userinfo" array, so onRecRoomInfo must
                        // accept null.
                        val userinfo = jsonObject.optJSONArray("userinfo")
                        operationCallback?.onRecRoomInfo(msgDialogId, roomId, conferees, userinfo)
                    }
                    "my_resolution" -> {
                        // The statistics are passed on as raw strings without parsing. A missing
                        // field gives "".
                        val width = jsonObject.optString("width")
                        val height = jsonObject.optString("height")
                        val audioBitrate = jsonObject.optString("audio_bitrate")
                        val videoBitrate = jsonObject.optString("video_bitrate")
                        val jitter = jsonObject.optString("jitter")
                        val packetLoss = jsonObject.optString("packetloss")
                        operationCallback?.onRecMyResolution(channel, msgDialogId, parameter.roomId.toString(), width, height,
                            audioBitrate, videoBitrate, jitter, packetLoss)
                    }
                    "peer_resolution" -> {
                        val width = jsonObject.optString("width")
                        val height = jsonObject.optString("height")
                        val audioBitrate = jsonObject.optString("audio_bitrate")
                        val videoBitrate = jsonObject.optString("video_bitrate")
                        val jitter = jsonObject.optString("jitter")
                        val packetLoss = jsonObject.optString("packetloss")
                        operationCallback?.onRecPeerResolution(channel, msgDialogId, parameter.roomId.toString(), width, height,
                            audioBitrate, videoBitrate, jitter, packetLoss)
                    }
                    "showvideo" -> {
                        val userId = jsonObject.optString("userid")
                        val peerChannel = jsonObject.optString("peerchannel")
                        // Nicknames arrive URL-encoded and are decoded here, matching the
                        // urlEncode in sendOfferSdp.
                        val nickname = AppUtils.urlDecode(jsonObject.optString("nickname"))
                        val role = jsonObject.optString("role")
                        operationCallback?.onShowVideo(peerChannel, userId, nickname, role)
                    }
                    "delvideo" -> {
                        val peerChannel = jsonObject.optString("peerchannel")
                        operationCallback?.onDelVideo(peerChannel)
                    }
                    "hidevideo" -> {
                        val peerChannel = jsonObject.optString("peerchannel")
                        operationCallback?.onHideVideo(peerChannel)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown while parsing or inside a callback ends here. It is logged, and
            // the frame is dropped.
            val errorMessage = e.message
            LogUtil.logDebug(tag, "parseTextMessage exception $errorMessage")
            AppLogger.logSingle("parseTextMessage exception $errorMessage")
        }
    }

    /**
     * Maps "event" names to callbacks. A frame without "event" makes getString throw, and the
     * JSONException is swallowed without a log.
     */
    private fun handleEvent(jsonObject: JSONObject) {
        try {
            val event = jsonObject.getString("event")
            val peerChannel = jsonObject.optString("peerchannel")

            // An empty event string skips dispatch entirely.
            if (!TextUtils.isEmpty(event) && event != null) {
                when (event) {
                    "AXRecd_Success" -> {
                        operationCallback?.onConferenceRecord(true)
                    }
                    "AXRecd_Error" -> {
                        operationCallback?.onConferenceRecord(false)
                    }
                    "Video_Mute" -> {
                        operationCallback?.onPeerCameraChange(peerChannel, false)
                    }
                    "Video_UnMute" -> {
                        operationCallback?.onPeerCameraChange(peerChannel, true)
                    }
                    "Screen_Share" -> {
                        operationCallback?.onP2pScreenShareChange(peerChannel, true)
                    }
                    "Screen_UnShare" -> {
                        operationCallback?.onP2pScreenShareChange(peerChannel, false)
                    }
                    "showvideo" -> {
                        // This event carries only the channel, so user id, nickname and role are
                        // passed as empty strings.
                        operationCallback?.onShowVideo(peerChannel,"","","")
                    }
                }
            }
        } catch (e: JSONException) {
            val errorMessage = e.message
        }
    }

    /**
     * Maps "peerdata" strings to callbacks. Matches are exact and case-sensitive, and unmatched
     * values are ignored.
     */
    private fun handlePeerData(jsonObject: JSONObject) {
        try {
            val peerData = jsonObject.optString("peerdata")
            val peerUserId = jsonObject.optString("userid")
            val peerChannel = jsonObject.optString("peerchannel")
            val peerNickName = AppUtils.urlDecode(jsonObject.optString("nickname"))
            val type = jsonObject.optString("type")
            val role = jsonObject.optString("role")

            if (!TextUtils.isEmpty(peerData)) {
                if("Join" == peerData) {
                    operationCallback?.onPeerJoin(peerChannel, peerUserId, peerNickName, role)
                } else if("Leave" == peerData) {
                    operationCallback?.onPeerLeave(peerChannel, peerUserId, role)
                } else if("camera->open" == peerData) {
                    operationCallback?.onPeerCameraChange(peerChannel, true)
                } else if("camera->close" == peerData) {
                    operationCallback?.onPeerCameraChange(peerChannel, false)
                } else if("Video_Mute" == peerData) {
                    operationCallback?.onPeerCameraChange(peerChannel, false)
                } else if("Video_UnMute" == peerData) {
                    operationCallback?.onPeerCameraChange(peerChannel, true)
                } else if("Video_Bitrate" == peerData && "command" == type) {
                    val value = jsonObject.optString("value")
                    val bitrate = Integer.parseInt(value)
                    operationCallback?.onPeerVideoBitrateChange(peerChannel, bitrate)
                }
            }
        } catch (e: Exception) {
            val errorMessage = e.message
        }
    }

    /**
     * Every outgoing message goes through here and is logged even when no socket exists.
     */
    private fun sendText(text: String) {
        LogUtil.logSend(tag, "send $text")
        webSocket?.sendText(text)
        AppLogger.logSingle("sendMessage $text")
    }

    /**
     * 連結
     * @param parameter 會議設定資訊
     * @param module 畫面模組
     * @param userId 自己 UserID
     * @param peerUserId 對方 UserID
     * @param isRecord 是否錄影
     * @param medium 0 為語音通話
     * @param sessionId 自己 SessionID
     * @param nickname 自己暱稱
     * @param role 會議角色
     */
    fun connect(parameter: ConferenceParameter, module: String?, peerUserId: String?, isRecord: String?,
                medium: String?, role: String?, sessionId: String, userId: String, nickname: String) {
        // Stores the call settings first, so the listener and later sends can read them. It then
        // builds and opens the socket. Set the callback beforehand to receive connection events.
        try {
            // For example, module "room" gives "room_WebSocketClient", and a null module gives
            // "null_WebSocketClient".
            this.tag = "${module}_WebSocketClient"
            this.parameter = parameter
            this.module = module
            this.peerUserId = peerUserId
            this.record = isRecord
            this.medium = medium
            this.role = role
            this.sessionId = sessionId
            this.userId = userId
            this.nickname = nickname

            val factory = WebSocketFactory()
            LogUtil.logTag(tag)
            // The URI is just the wss scheme plus serverDomain; no path or port is added. A
            // malformed domain throws here and goes to the catch.
            val uri = URI.create("wss://${parameter.serverDomain}")

            val webSocket = factory.createSocket(uri)
            webSocket.addListener(webSocketAdapter)
            // Ping and pong frames go out every 5000 ms to keep the link alive.
            webSocket.pingInterval = 5000
            webSocket.pongInterval = 5000
            // This connect is synchronous in this library and blocks the calling thread until the
            // handshake completes or throws.
            webSocket.connect()

            // If connect throws, this line is skipped, so the field keeps its earlier value.
            this.webSocket = webSocket
        } catch (e: Exception) {
            val errorMessage = e.message
            // Connect failures thrown here reach the callback as onDisConnected, the same signal
            // as a dropped link.
            operationCallback?.onDisConnected()
            AppLogger.logSingle("exception ${e.message}")
        }
    }

    /**
     * 斷開連結
     */
    fun disconnect() {
        // Leaves dialogId, refId and the socket field as they are. The connected flag changes only
        // when the listener's onDisconnected fires.
        webSocket?.disconnect()
    }

    fun isConnected(): Boolean {
        return connected
    }

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    /**
     * 設定 WebSocket 事件回呼
     */
    fun setWebSocketClientOperationCallback(callback: WebSocketClientOperationCallback?) {
        // May be set to null, which mutes every callback while the frames are still parsed.
        operationCallback = callback
    }

    /**
     * 變更自己當前畫面模組
     */
    fun sendActionModule(channel: String?, module: String) {


        // Tells the server which screen module this client now shows, within the current dialog.
        try {
            val jsonObject = JSONObject()
            jsonObject.put("action", "module")
            jsonObject.put("dialogid", dialogId)
            jsonObject.put("ref", refId)
            jsonObject.put("channel", channel)
            jsonObject.put("module", module)

            val text = jsonObject.toString()
            sendText(text)

        } catch (e: Exception) {
            val errorMessage = e.message
        }
    }

    /**
     * 傳送 answerSdp 值
     */
    fun sendAnswerSdp(channel: String?, sdp: SessionDescription) {
        try {
            val jsonObject = JSONObject()

            // Type.ANSWER lower-cased gives "answer", the action the server expects for an answer.
            val actionType = SessionDescription.Type.ANSWER.toString().lowercase(Locale.getDefault())
            jsonObject.put("action", actionType)
            jsonObject.put("dialogid", dialogId)
            jsonObject.put("ref", refId)

            jsonObject.put("channel", channel)
            // Identifies the client as Chrome, with the Android SDK level (an integer such as 34)
            // as the version.
            jsonObject.put("ua_family", "Chrome")
            jsonObject.put("ua_version", Build.VERSION.SDK_INT)
            jsonObject.put("ua_os", "android")

            val answerJsonObject = JSONObject()
            answerJsonObject.put("type", "answer")
            answerJsonObject.put("sdp", sdp.description)
            jsonObject.put("answer", answerJsonObject)

            val text = jsonObject.toString()
            sendText(text)

        } catch (e: Exception) {
            val errorMessage = e.message
        }
    }

    fun sendAudioMute(channel: String?, isMute: Boolean) {
        try {
            // true sends "Audio_Mute" and false sends "Audio_UnMute"; channel picks the stream.
            val audioEvent = if (isMute) "Audio_Mute" else "Audio_UnMute"

            val eventMessage = JSONObject()
            eventMessage.put("action", "event")
            eventMessage.put("dialogid", dialogId)
            eventMessage.put("ref", refId)

            eventMessage.put("channel", channel)
            eventMessage.put("event", audioEvent)

            val text = eventMessage.toString()
            sendText(text)
        } catch (e: JSONException) {
            val errorMessage = e.message
        }
    }

    /**
     * 傳送 offerSdp 值
     */
    fun sendOfferSdp(sdp: SessionDescription) {
        // Starts a new dialog. Frames from any earlier dialog are dropped by parseTextMessage from
        // then on.
        try {
            // nextInt gives 0..9999999, so dialogId falls in 10000000..19999999. With 42, dialogId
            // is "10000042" and refId is "10000043".
            val randomNumber = SecureRandom().nextInt(10000000);
            dialogId = "${randomNumber + 10000000}"
            refId =  "${randomNumber + 10000001}"

            val encodeNickname = AppUtils.urlEncode(nickname)
            val language = AppPreferences2.getLanguage()

            val jsonObject = JSONObject()
            jsonObject.put("action", "offer")
            jsonObject.put("dialogid", dialogId)
            jsonObject.put("ref", refId)

            val location_ip = parameter.serverDomain
            jsonObject.put("location_ip", location_ip)

            // The offer always uses channel "0".
            jsonObject.put("channel", "0")

            jsonObject.put("module", module)
            jsonObject.put("record", record)
            jsonObject.put("medium", medium)
            // role is added only when it is non-null; the other null fields are dropped by put.
            role?.let {
                jsonObject.put("role", it)
            }

            jsonObject.put("suid", userId)
            jsonObject.put("caller", userId)
            jsonObject.put("nickname", encodeNickname)

            jsonObject.put("ua_family", "Chrome")
            jsonObject.put("ua_version", Build.VERSION.SDK_INT)
            jsonObject.put("ua_os", "android")
            jsonObject.put("language", language)
            // Only a medium of exactly "0" (voice call, per the connect doc) asks for OPUS audio.
            if (!TextUtils.isEmpty(medium) && medium == "0") {
                jsonObject.put("audio", "OPUS")
            }

            val calleeinfoJsonObject = JSONObject()
            // Callee fields are sent only when a peer user id exists; otherwise calleeinfo holds
            // just the room and session fields.
            if (!TextUtils.isEmpty(peerUserId)) {
                calleeinfoJsonObject.put("tuid", peerUserId)
                calleeinfoJsonObject.put("phone", peerUserId)
            }

            calleeinfoJsonObject.put("roomkey", parameter.roomId)
            calleeinfoJsonObject.put("eauserid", parameter.eaUserId)
            calleeinfoJsonObject.put("sessionid", sessionId)
            calleeinfoJsonObject.put("lifetime", parameter.lifeTime)

            jsonObject.put("calleeinfo", calleeinfoJsonObject)

            val offerJsonObject = JSONObject()
            offerJsonObject.put("type", "offer")
            // Only the SDP text is sent; the type is written as the fixed "offer".
            offerJsonObject.put("sdp", sdp.description)
            jsonObject.put("offer", offerJsonObject)

            val text = jsonObject.toString()
            sendText(text)
        } catch (e: Exception) {
            val errorMessage = e.message
        }
    }

    fun sendPauseVideo(channel: String?, pauseChannel: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("action", "pausevideo")
            jsonObject.put("dialogid", dialogId)
            jsonObject.put("ref", refId)
            jsonObject.put("channel", channel)
            jsonObject.put("pausechannel", pauseChannel)
            // A delay of 0 asks for the pause to start at once.
            jsonObject.put("delaytime", 0)

            val text = jsonObject.toString()
            sendText(text)
        } catch (e: JSONException) {
            val errorMessage = e.message
        }
    }

    fun sendRelease(channel: String?, cause: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("action", "release")
            jsonObject.put("dialogid", dialogId)
            jsonObject.put("ref", refId)
            jsonObject.put("channel", channel)
            jsonObject.put("cause", cause)
            // The cause text is fixed, whatever cause code is passed in.
            jsonObject.put("causestring", "normal release")

            val text = jsonObject.toString()
            sendText(text)
        } catch (e: JSONException) {
            val errorMessage = e.message
        }
    }

    fun sendResumeVideo(channel: String?, resumeChannel: String?) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("action", "resumevideo")
            jsonObject.put("dialogid", dialogId)
            jsonObject.put("ref", refId)
            jsonObject.put("channel", channel)
            jsonObject.put("resumechannel", resumeChannel)

            val text = jsonObject.toString()
            sendText(text)
        } catch (e: JSONException) {
            val errorMessage = e.message
        }
    }

    fun sendVideoMute(channel: String?, isMute: Boolean) {
        try {
            val videoEvent = if (isMute) "Video_Mute" else "Video_UnMute"

            val eventJsonObject = JSONObject()
            eventJsonObject.put("action", "event")
            eventJsonObject.put("dialogid", dialogId)
            eventJsonObject.put("ref", refId)
            eventJsonObject.put("channel", channel)
            eventJsonObject.put("event", videoEvent)

            val text = eventJsonObject.toString()
            sendText(text)
        } catch (e: JSONException) {
            val errorMessage = e.message
        }
    }

    fun sendVideoMuteByPeerData(channel: String?, isMute: Boolean) {
        try {
            // true sends "camera->close" and false sends "camera->open", the same strings
            // handlePeerData recognizes on receipt.
            val cameraState = if (isMute) "camera->close" else "camera->open"

            val eventJsonObject = JSONObject()
            eventJsonObject.put("action", "peerdata")
            eventJsonObject.put("dialogid", dialogId)
            eventJsonObject.put("ref", refId)

            eventJsonObject.put("channel", channel)
            // The peer channel is fixed at "0" and the nickname is empty.
            eventJsonObject.put("peerchannel", "0")
            eventJsonObject.put("nickname", "")
            eventJsonObject.put("type", "peerdata")
            eventJsonObject.put("peerdata", cameraState)

            val text = eventJsonObject.toString()
            sendText(text)
        } catch (e: JSONException) {
            val errorMessage = e.message
        }

    }

    companion object
}
