/*
 * Runs one of eight background jobs, chosen by the taskType each constructor sets: storing a VoIP
 * call record as a chat message, uploading a contact string, downloading a resource set,
 * forwarding items from a ReferenceQueue to a Handler, creating a conference room, collecting chat
 * rooms to share with friends or groups, and joining an enterprise by email. Constructors put
 * their arguments into the untyped context and message fields, and run() casts them back for the
 * matching job, so each constructor and its branch must agree on those types. Most branches catch
 * exceptions and then log them, notify a listener or dismiss a dialog.
 */
package app.voip

import android.content.Context
import android.os.Handler
import android.os.Message
import android.os.Process
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.account.ChatRoomManager
import app.account.MemberManager
import app.account.MessageManager
import app.chat.ChatRoom
import app.chat.Member
import app.chat.notify.ChatNotifyHelper
import app.chatroom.callback.UiDeferredAction
import app.chatroom.history.EnterpriseApi
import app.util.StringHelpers
import crypto.StringUtils
import app.executor.PhotoLoaderThread
import app.util.AppUtils
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ServerUrls
import com.ixvinix.talrenor.preference.AppPreferences2
import com.ixvinix.talrenor.receiver.ChatBroadcastReceiver
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.share.listener.ShareFriendsFinishButtonOnClickListener
import com.ixvinix.talrenor.ui.share.listener.ShareGroupsFinishButtonOnClickListener
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper
import com.ixvinix.talrenor.ui.webrtc.fragment.RecordFileRemarkInputFragment
import org.json.JSONObject
import java.lang.ref.ReferenceQueue
import java.util.HashMap
import java.util.Locale

class VoipTaskThread : Thread {
    /**
     * Holds a different object per job, and a wrong pairing with taskType fails at the cast in
     * run().
     */
    val context: Any
    val message: Any
    val taskType: Int

    constructor(extra: ReferenceQueue<*>, handler: Handler) : super() {
        taskType = 3
        this.message = extra
        context = handler
        // Daemon status and name must be set here, before start(), because Thread throws
        // IllegalThreadStateException if setDaemon is called on a live thread.
        isDaemon = true
        name = "Picasso-refQueue"
    }

    constructor(thread: ChatBroadcastReceiver, txId: String, context: Context) : super("download_resource_thread") {
        taskType = 2
        this.message = thread
        this.context = context
    }

    constructor(receiver: RecordFileRemarkInputFragment, group: String) : super("create_conference_room_thread") {
        taskType = 4
        context = receiver
        message = group
    }

    constructor(gofriend: ShareFriendsFinishButtonOnClickListener, list: ArrayList<*>) : super("share_friend_thread") {
        taskType = 5
        context = gofriend
        message = list
    }

    constructor(thread: ShareGroupsFinishButtonOnClickListener, list: ArrayList<*>) : super("share_group_thread") {
        taskType = 6
        context = thread
        message = list
    }

    constructor(code: EnterpriseApi, read: String) : super("joinEnterprise") {
        taskType = 7
        context = code
        message = read
    }

    constructor(message: VoipMessageVo, context: Context) : super("writeVoipMessageThread") {
        taskType = 0
        this.message = message
        this.context = context
    }

    constructor(requesCode: StringBuilder, result: Context) : super("uploadServiceAgreeUsersThread") {
        taskType = 1
        message = requesCode
        context = result
    }

    override fun run() {
        when (taskType) {
            0 -> {
                val context = context as Context
                val code = message as VoipMessageVo
                try {
                    // History records always notify; a live record whose text contains
                    // "{direction:receive}Miss" in any letter case, e.g.
                    // "{DIRECTION:RECEIVE}miss", is stored with notifyChatRoom false.
                    var notifyChatRoom = true;
                    if (!code.isFromHistory) {
                        notifyChatRoom = !code.text.lowercase(Locale.getDefault())
                            .contains("{direction:receive}Miss".lowercase(Locale.getDefault()))
                    }

                    val isOwner: Boolean
                    val owner: String
                    val source: String
                    var sourceName: String? = null
                    // The first 8 characters of from and to are used as user ids, so
                    // "12345678@pbx" yields "12345678"; a value shorter than 8 throws, the catch
                    // logs it, and nothing is written.
                    val target = code.from.substring(0, 8)
                    source = code.to.substring(0, 8)
                    // If the current user placed the call, the room belongs to the callee and
                    // sourceName stays null; otherwise the room belongs to the caller, whose
                    // display key becomes sourceName, and a caller missing from MemberManager
                    // makes !! throw into the catch.
                    if (AppPreferences2.getUserId() == target) {
                        isOwner = true
                        owner = source
                    } else {
                        isOwner = false
                        owner = target
                        sourceName = MemberManager.getInstance().getMemberByUserId2(context, target)!!.toDisplayKey()
                    }
                    val roomManager = ChatRoomManager.getInstance()
                    val chatRoom = roomManager.findOrCreateRoom(context, owner, null)
                    // A null room skips the write and both broadcasts.
                    if (chatRoom != null) {
                        // Keys are stored with their trailing "=" exactly as written.
                        val json = JSONObject()
                        json.put("text=", code.text)
                        if (!TextUtils.isEmpty(code.fromPbxInfo)) {
                            json.put("From-PBX-INFO=", code.fromPbxInfo)
                        }
                        if (!TextUtils.isEmpty(code.toPbxInfo)) {
                            json.put("To-PBX-INFO=", code.toPbxInfo)
                        }
                        if (!TextUtils.isEmpty(code.cpbx)) {
                            json.put("cpbx=", code.cpbx)
                        }
                        if (!TextUtils.isEmpty(code.address)) {
                            json.put("address=", code.address)
                        }
                        if (!TextUtils.isEmpty(code.eaUserId)) {
                            json.put("eauserid=", code.eaUserId)
                        }
                        if (!TextUtils.isEmpty(code.freeSwitch)) {
                            json.put("freeswitch=", code.freeSwitch)
                        }
                        if (!TextUtils.isEmpty(code.fraudTag)) {
                            json.put("fraudtag=", code.fraudTag)
                        }
                        if (!TextUtils.isEmpty(code.fraudLabel)) {
                            json.put("fraudlabel=", code.fraudLabel)
                        }
                        MessageManager.getInstance().createVoipMessage(context, code.id, code.from, code.to, chatRoom, isOwner, code.sendTime, sourceName, json.toString(), notifyChatRoom)
                        // The room broadcast and the friends event follow the message creation, so
                        // listeners see the stored record.
                        AppUtils.broadcastFriendsMessage(context, chatRoom.id, null, true, 203, 48)
                        AppUtils.broadcastFriendsEvent(context, null, 102, 0, true)
                    }
                } catch (exception: Exception) {
                    val errMsg = exception.message
                    Log.e("VoipTaskThread", "writeVoipMessage failed: $errMsg", exception)
                }
            }
            1 -> {
                try {
                    // Sends the builder's text with two empty lists; a failure is only logged.
                    UserInfoApiProcessor.updateContact(context as Context, ArrayList(), ArrayList(), (message as StringBuilder).toString())
                } catch (exception: Exception) {
                    val errMsg = exception.message
                    Log.e("VoipTaskThread", "uploadServiceAgreeUsers failed: $errMsg", exception)
                }
            }
            2 -> {
                val context = context as Context
                val receiver = message as ChatBroadcastReceiver
                var started = false
                try {
                    // isPaused blocks a second download while one runs. The finally block resets
                    // the flags only in the thread that started the download, and clears the
                    // sticker cache and pendingTask even when the download was skipped or failed.
                    synchronized(receiver) {
                        // The check and the set of paused share one synchronized block, so two
                        // threads started together cannot both see paused false and both download.
                        if (!receiver.paused) {
                            DynamicData.isParsingResourceXML = true
                            receiver.paused = true
                            started = true
                        }
                    }
                    if (started) {
                        val required = ArrayList<String?>()
                        val filter = ArrayList<String?>()
                        required.add("downloadResourceSet")
                        filter.add("downloadResourceSet")
                        ApiProcessor.DownloadResourceSet(context, required, filter)
                    }
                } catch (exception: Exception) {
                    val errMsg = exception.message
                } finally {
                    if (started) {
                        synchronized(receiver) {
                            DynamicData.isParsingResourceXML = false
                            receiver.paused = false
                        }
                    }
                    MessagePlusLegacyDaoHelper.getInstance(context).clearStickerSetDataListCache()
                    receiver.pendingTask = null
                }
            }
            3 -> {
                val handler = context as Handler
                // setThreadPriority applies to the calling thread, so it has to run here inside
                // run().
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                try {
                    while (true) {
                        // remove(1000) waits up to one second and returns null on timeout, so the
                        // loop wakes every second until it is interrupted.
                        val action = (message as ReferenceQueue<*>).remove(1000).let { it as PhotoLoaderThread? }
                        val message = handler.obtainMessage()
                        if (action != null) {
                            // A queued item is cast to PhotoLoaderThread, and its action reaches
                            // the handler with what set to 3.
                            message.what = 3
                            message.obj = action.action
                            handler.sendMessage(message)
                        } else {
                            // The Message obtained for an empty poll goes back to the pool unsent.
                            message.recycle()
                        }
                    }
                } catch (ignored: InterruptedException) {
                    // interrupted: the cleanup loop ends
                } catch (e: Exception) {
                    // Any other exception also ends the loop, and it is posted to the handler's
                    // thread wrapped in UiDeferredAction with code 3.
                    handler.post(UiDeferredAction(e, 3))
                }
            }
            4 -> {
                val helperManager = ConferenceOperationHelper.getInstance()
                val controller = context as RecordFileRemarkInputFragment
                // Reads activity, enterprise user id, member list and mode from the fragment, plus
                // the group string from message; this branch has no catch, so an exception leaves
                // run() to the thread's uncaught-exception handler.
                helperManager.createWebRtcRoom(controller.activity, controller.enterpriseUserId, null, controller
                    .memberList, null, null, controller
                    .mode, message as String)
            }
            5 -> {
                val handler = context as ShareFriendsFinishButtonOnClickListener
                try {
                    val chatRoomList = ArrayList<ChatRoom>()
                    // A member whose room comes back null is left out, so the list sent can be
                    // shorter than the input, and an empty input still sends an empty list.
                    for (member in message as ArrayList<Member>) {
                        val room = ChatRoomManager.getInstance().findOrCreateRoom(handler.activity, member.userId, null)
                        if (room != null) {
                            chatRoomList.add(room)
                        }
                    }
                    // Message.obtain() leaves what at 0, so the handler receives the rooms only
                    // through obj.
                    val msg = Message.obtain()
                    msg.obj = chatRoomList
                    handler.handler.sendMessage(msg)
                } catch (exception: Exception) {
                    val errMsg = exception.message
                    // On failure no message is sent; only the dialog is dismissed.
                    handler.progressDialog.dismiss()
                }
            }
            6 -> {
                val listener = context as ShareGroupsFinishButtonOnClickListener
                try {
                    val chatRoomList = ArrayList<ChatRoom?>()
                    for (groupObj in message as ArrayList<GroupObject>) {
                        // A room found for the group id is reused; otherwise a room is built from
                        // the group's member list.
                        var group = ChatRoomManager.getInstance().getRoomByUserId(listener.activity, groupObj.groupId)
                        if (group == null) {
                            val list = groupObj.groupUserList
                            if (list != null) {
                                // Edits groupUserList in place: groupUserId is appended and the
                                // first occurrence of the current user removed, so [a, me] with
                                // groupUserId b becomes [a, b].
                                list.add(groupObj.groupUserId)
                                list.remove(AppPreferences2.getUserId())
                            }
                            group = ChatNotifyHelper.getOrCreateChatRoom(listener.activity, groupObj.groupName, "", null, groupObj.groupId, null, list)
                        }
                        chatRoomList.add(group)
                    }
                    val msg = Message.obtain()
                    msg.obj = chatRoomList
                    listener.handler.sendMessage(msg)
                } catch (exception: Exception) {
                    val errMsg = exception.message
                    listener.progressDialog.dismiss()
                }
            }
            else -> {
                super.run()
                val apiUrl = StringBuilder()
                val enterpriseApi = context as EnterpriseApi
                // apiUrl is the builder StringHelpers.appendAndBuild uses to join serverUrl and
                // "joinEAByEmail" into the endpoint.
                val apiEndPoint = StringHelpers.appendAndBuild(enterpriseApi.serverUrl, "joinEAByEmail", apiUrl)
                try {
                    // The user id is encrypted before being sent as muserId.
                    val encrypt = StringUtils.encryptWithMode(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey)
                    val params = HashMap<String, String?>()
                    params["muserId"] = encrypt
                    // message holds the email address passed to the constructor.
                    params["email"] = message as String
                    // The response text is returned to this thread and parsed as JSON; a missing
                    // "result" field makes getString throw into the catch.
                    val response = EnterpriseApi.postWithLang(enterpriseApi, apiEndPoint, params)
                    val responseObj = JSONObject(response)
                    val result = responseObj.getString("result")
                    // With no listener, the response is parsed but nothing is reported.
                    if (enterpriseApi.listener != null) {
                        // Only "00" counts as success and is passed on as "0" with the whole
                        // response; any other result reports the response's text field as the
                        // error.
                        if (result == "00") {
                            enterpriseApi.listener?.onSuccess("0", responseObj)
                        } else {
                            val errorText = responseObj.optString("text")
                            EnterpriseApi.notifyError(enterpriseApi, enterpriseApi.listener, errorText)
                        }
                    }
                } catch (e: Exception) {
                    val errorMsg = e.message
                    // Network, encryption and JSON failures all end here with a null error text,
                    // and notifyError gets the listener even when it is null.
                    EnterpriseApi.notifyError(enterpriseApi, enterpriseApi.listener, null)
                }
            }
        }
    }
}
