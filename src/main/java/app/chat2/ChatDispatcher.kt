/*
 * Handles an incoming TcpObject by the constructor's type code. Types 5 and 6 rewrite msg.text in
 * place as JSON and report the message as not consumed. Every other type, including 3, builds a
 * VoipMessageVo, processes it as a call message on a VoipTaskThread, and reports it as consumed.
 * matches selects "@voip?" targets whose body has no "{". The companion holds a lazily created
 * type-0 instance and helpers for binding-account and credential preferences.
 */
package app.chat2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.account.MemberManager
import app.chat.Member
import app.chat.image.MessageManager
import app.chat.image.TcpObject
import app.domain.DomainSource
import app.filter.SearchFilter
import app.handler.TcpObjectHandler
import com.ixvinix.talrenor.global.component.AppLogger
import crypto.StringUtils
import app.util.AppUtils
import app.voip.CallHelper
import app.voip.VoipMessageVo
import app.voip.VoipTaskThread
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.utils.parser.MemberParser
import org.json.JSONObject
import app.util.PrefEdits

/**
 * Behaviour depends on type. Type 3 names the key "domain", types 5 and 6 rewrite msg.text as
 * JSON, and any other type is handled as a call message.
 */
// One of the message handler chain (HistoryMessageParser): the domain it takes, the handling and
// the search match are the chain's own interfaces.
class ChatDispatcher(val type: Int = 0): DispatcherProvider, DomainSource, TcpObjectHandler, SearchFilter {
    /**
     * Type 3 yields "domain", and every other type yields "port".
     */
    override fun getDomain(): String {
        return when(type){
            3-> {
                "domain"
            }
            else -> "port"
        }
    }

    /**
     * Returns false after the JSON rewrite for types 5 and 6, and true for all other types, even
     * when processing is skipped.
     */
    override fun handle(context: Context, msg: TcpObject): Boolean {
        when(type){
            5 -> {
                try {
                    val messages = msg.text
                    val title = msg.pageText
                    val webRtc = msg.pageUrl
                    val roomId = msg.avatarUrl
                    val serverDomain = msg.pageIcon
                    val eaUserId = msg.freeSwitch
                    val groupId = msg.groupId
                    val mode = msg.mode
                    // org.json drops a key whose value is null, so absent fields do not appear,
                    // while CHATROOM_ID and KEY_CODE are always empty strings.
                    val body = JSONObject()
                    body.put("MESSAGE", messages)
                    body.put("CHATROOM_ID", "")
                    body.put("KEY_CODE", "")
                    body.put("TITLE", title)
                    body.put("WEB_RTC", webRtc)
                    body.put("ROOM_ID", roomId)
                    body.put("SERVER_DOMAIN", serverDomain)
                    body.put("EA_USERID", eaUserId)
                    body.put("GROUP_ID", groupId)
                    body.put("MODE", mode)
                    msg.text = body.toString()
                }catch (e:Exception){
                    // 轉換失敗時保留原始內容
                }
            }

            6->{
                val messages = msg.text
                val qnrIds = msg.qnrId
                val attachs = msg.attach
                val critical = msg.critical
                val displAnswer = msg.display
                val optAnswer = msg.optAnswer
                val acceptMultiple = msg.acceptMultiReply
                val pageText = msg.pageText

                try {
                    // Key names keep the trailing "=" as written, so a reader must look up
                    // "text=", "qnrid=" and so on.
                    val body = JSONObject()
                    body.put("text=", messages)
                    body.put("qnrid=", qnrIds)
                    body.put("attach=", attachs)
                    body.put("critical=", critical)
                    body.put("display=", displAnswer)
                    body.put("optanswer=", optAnswer)
                    body.put("acceptMultiReply=", acceptMultiple)
                    body.put("title=", pageText)
                    msg.text = body.toString()
                }catch (e:Exception){
                    // 轉換失敗時保留原始內容
                }
            }

            else->{
                val messageId = msg.messageId
                val senderId = msg.fromId
                val receiverId = msg.to
                val subject = msg.subject
                val body = msg.text
                val history = msg.isFromHistory
                val fromPbxInfo = msg.fromPbxInfo
                val toPbxInfo = msg.toPbxInfo
                val extraPbxInfo = msg.extraPbxInfo
                val address = msg.address
                val status = msg.deliveryState
                val freeSwitch = msg.freeSwitch
                val title = msg.msgTitle
                val quoteText = msg.quoteText
                val voipMessage = VoipMessageVo(
                    messageId,
                    senderId,
                    receiverId,
                    subject,
                    body,
                    history,
                    fromPbxInfo,
                    toPbxInfo,
                    extraPbxInfo,
                    status,
                    freeSwitch,
                    address,
                    title,
                    quoteText
                )
                // Text starting with "{" takes the member-lookup path, and anything else takes the
                // chatDate path.
                if (body!!.startsWith("{")) {
                    val callState = CallHelper.activeCallHolder
                    try {
                        // The first eight characters of senderId are compared with the stored user
                        // id. For example, "12345678xyz" gives "12345678". When they match, the
                        // URL-decoded receiver is looked up instead of the sender. A senderId
                        // shorter than eight characters throws, and the catch below skips the
                        // message.
                        val contactId = senderId!!.substring(0, 8)
                        var userId: String? = senderId
                        if (AppPreferences2.getUserId() == contactId) {
                            userId = AppUtils.urlDecode(receiverId)
                        }
                        val member: Member? =
                            MemberParser.parseFromMember(context, userId, true)
                        if (member != null) {
                            // An unblocked member gets a delete request for messageId, and any
                            // other member has the call message processed on a new VoipTaskThread.
                            if (member.isUnblocked) {
                                MessageManager.getInstance().sendDeleteMessage(
                                    context,
                                    member.userId,
                                    messageId
                                )
                            } else {
                                try {

                                    val voipTaskThread =
                                        VoipTaskThread(voipMessage, context)
                                    (voipTaskThread as Thread).start()


                                } catch (e: java.lang.Exception) {
                                    // 啟動失敗時略過
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        // 解析失敗時略過
                    }
                } else {
                    // This path looks up the member with msg.chatDate as the user id.
                    val toId = msg.chatDate
                    val member = MemberManager.getInstance().getMemberByUserId2(
                        context,
                        toId
                    )
                    // A missing or blocked member leads to the task thread being created and
                    // started from the main looper, and otherwise only an audit entry is logged.
                    if (member == null || !member.isUnblocked) {
                        val callUser = msg.callUser
                        val callState = CallHelper.activeCallHolder
                        // The shrinker's merged runnable (androidx.camera.core.processing.c, kind 12)
                        // is in no file; like the JSON branch, the call message is written on its own thread.
                        val run = Runnable { VoipTaskThread(voipMessage, context).start() }
                        Handler(Looper.getMainLooper()).post(run)
                    } else {
                        AppLogger.logAudit(msg.callUser, "callUser is Block")
                    }
                }
                return true
            }
        }
        return false
    }

    override fun matches(context: Context, target: String, msg: TcpObject): Boolean {
        // 只攔截 @voip? 訊息，且內容不含 "{"
        if(target.contains("@voip?", false)){
            val body = msg.text
            return !body.contains("{", false)
        }
        return false
    }

    companion object {
        /**
         * getInstance always hands back one shared type-0 dispatcher, so other types need the
         * constructor.
         */
        private var instance: ChatDispatcher? = null

        @JvmStatic
        fun getInstance(): ChatDispatcher {
            if (instance == null) {
                synchronized(ChatDispatcher::class.java) {
                    if (instance == null) {
                        instance = ChatDispatcher(0)
                    }
                }
            }
            return instance!!
        }

        @JvmStatic
        fun hasBindingAccount(): Boolean
        {
            val bindingAccount = AppPreferences2.getBindingAccount()
            // Null, empty or the literal string "null" all count as no binding account.
            return !TextUtils.isEmpty(bindingAccount) && "null" != bindingAccount
        }

        @JvmStatic
        fun hasCredentials(): Boolean {
            val countryCode = AppPreferences2.getCountryCode()
            val msisdn = AppPreferences2.getMsisdn()
            // Both country code and msisdn must be non-empty.
            return !TextUtils.isEmpty(countryCode)
                    && !TextUtils.isEmpty(msisdn)
        }

        @JvmStatic
        fun saveBindingAccount(bindingAccount: String?) {
            // The account is stored encrypted under BINDING_ACCOUNT. The "true" change flag is
            // written through a separate editor with apply, which persists asynchronously.
            val encrypted = StringUtils.encrypt(bindingAccount)
            PrefEdits.putString(AppPreferences2.statusPrefs, "BINDING_ACCOUNT", encrypted)
            val editor = AppPreferences2.statusPrefs.edit()
            editor.putString("BINDING_ACCOUNT_CHANGE", true.toString())
            editor.apply()
        }
    }
}
