/*
 * Resolves a chat room with its peer or group and call settings, and runs room actions such as
 * backup, leaving, clearing, deleting or recalling messages, reactions and conference joins. Each
 * action launches a coroutine in viewModelScope, mostly on IO or Default, and posts its outcome to
 * a SingleLiveEvent or LiveData the fragment observes; several post Loading before the final
 * result. initChatRoomData comes first in practice, since it yields the ChatRoom, Member and
 * GroupObject that later calls take as arguments. Member queries and group member syncs share one
 * single-thread dispatcher, which keeps their start order and is closed in onCleared.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import app.account.ChatRoomManager
import app.account.ContactManager
import app.account.GroupManager
import app.account.MessageManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.chat.ChatRoom
import app.chat.Member
import app.chat.Message2
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.global.component.ApiProcessor
import com.ixvinix.talrenor.api.ServiceCircleApiProcessor
import app.chatroom.ChatRoomActionCoroutine
import app.chatroom.history.RtcRoomApi
import com.ixvinix.talrenor.preference.AppPreferences as AppPreference
import com.ixvinix.talrenor.preference.VoipPreferences
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.ixvinix.talrenor.ui.chatroom.component.vo.EnterpriseSettings
import com.ixvinix.talrenor.ui.chatroom.component.vo.OpenLinkObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.RtcInviteObject
import com.ixvinix.talrenor.ui.chatroom.component.vo.VcInviteObject
import com.ixvinix.talrenor.ui.group.component.GroupObject
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceParameter
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import sticker.StickerSet
import app.util.AppUtils
import app.chat.image.MessageManager as MessageSyncManager

/**
 * The three managers are passed in rather than fetched per call, except in getChatRoom and
 * updateGroupChatRoomName, which use ChatRoomManager.getInstance() directly; messageManager and
 * groupManager are internal, so they are visible within the module.
 */
class ChatRoomFragmentViewModel(
    private val chatRoomManager: ChatRoomManager,
    internal val messageManager: MessageManager,
    internal val groupManager: GroupManager
) : ViewModel() {

    companion object {
        /**
         * The factory ignores modelClass and always builds this class from the managers'
         * getInstance singletons; the cast to T is unchecked, so a request for another class gets
         * this type back with no check at that point.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val chatRoomManager = ChatRoomManager.getInstance()
                val messageManager = MessageManager.getInstance()
                val groupManager = GroupManager.getInstance()
                return ChatRoomFragmentViewModel(chatRoomManager, messageManager, groupManager) as T
            }
        }
    }

    /**
     * Receives exactly one InitChatRoomData per initChatRoomData call, posted from the IO thread.
     */
    val initChatRoomResult = SingleLiveEvent<InitChatRoomData>()

    /**
     * A chatRoom already known to the caller is used as is; otherwise the room is resolved from
     * the bundle keys. Group rooms load their GroupObject, other rooms their peer Member. A room
     * that cannot be resolved still posts a result, with every field null, because the settings
     * steps below run only when a room exists.
     */
    fun initChatRoomData(context: Context, chatRoom: ChatRoom?, bundle: Bundle) {
        viewModelScope.launch(Dispatchers.IO) {
            val room = chatRoom ?: getChatRoom(
                context,
                bundle.getString("chat_room_id"),
                bundle.getString("user_id"),
                bundle.getString("group_id"),
                bundle.getStringArrayList("group_chat_user_ids"),
                bundle.getString("service_circle_manager_id")
            )

            var p2pMember: Member? = null
            var group: GroupObject? = null

            if (room != null) {
                if (room.isGroup()) {
                    group = groupManager.getGroup(context, room.groupId)
                    // The stored name is brought in line with the group before posting, so
                    // observers see the current group name on room.
                    group?.let { updateGroupChatRoomName(context, room, it) }
                } else {
                    p2pMember = ContactManager.getInstance().getMember(context, room.uid)
                }
            }

            // p2pMember is null for group rooms, so enterprise settings there are loaded without a
            // peer; call settings follow only when enterprise settings came back.
            val enterpriseSetting: EnterpriseSettings? = room?.let { EnterpriseSettings.loadEnterpriseSettings(context, it, p2pMember) }
            val roomSettings = enterpriseSetting?.let { getChatRoomSettings(context, p2pMember, it) }

            val initData = InitChatRoomData(
                chatRoom = room,
                p2pMember = p2pMember,
                groupObject = group,
                chatRoomSettings = roomSettings,
                enterpriseSettings = enterpriseSetting
            )
            initChatRoomResult.postValue(initData)
        }
    }

    /**
     * Looks the chat room up by room id, then by group id, then by the peer's uid;
     * with only a list of uids a new group chat room is created and stored.
     */
    private fun getChatRoom(
        context: Context,
        roomId: String?,
        uid: String?,
        groupId: String?,
        uidList: List<String>?,
        source: String?
    ): ChatRoom? {
        // Only the first non-empty key decides: a room id that matches no room returns null and
        // never falls through to the group id or uid lookups.
        if (!TextUtils.isEmpty(roomId)) {
            return ChatRoomManager.getInstance().getChatRoom(context, roomId)
        }
        if (!TextUtils.isEmpty(groupId)) {
            // For a group id with no stored room, the room is created and stored.
            return ChatRoomManager.getInstance().getChatRoomByTarget(context, groupId)
                ?: ChatRoomManager.getInstance().createChatRoom(context, "", "", null, groupId, source, null)
        }
        if (!TextUtils.isEmpty(uid)) {
            // A uid with no known contact yields null, and no room is created for it.
            val member = ContactManager.getInstance().getMember(context, uid) ?: return null
            var room = ChatRoomManager.getInstance().getChatRoomByTarget(context, uid)
            if (room == null) {
                room = ChatRoomManager.getInstance().createChatRoom(context, "", "", uid, null, source, arrayListOf(member.userId))
            }
            if (room != null && room.isP2p()) {
                room.avatarUrl = source
            }
            return room
        }
        if (!uidList.isNullOrEmpty()) {
            // Uids with no known contact are dropped, so the member list can be shorter than
            // uidList, or even empty.
            val members = ArrayList(uidList.mapNotNull { ContactManager.getInstance().getMember(context, it)?.userId })
            // The group id is freshly generated, so each call with the same uidList makes and
            // stores a separate room.
            return ChatRoomManager.getInstance().createChatRoom(context, "", "", null, AppUtils.generateMessageIdOrDefault(3, null), source, members)
        }
        return null
    }

    /**
     * Combines two preference flags with the enterprise check. Example: freeSwitch account empty,
     * cpbx account "A", so enterpriseAccount becomes "A"; if the peer's entry for "A" has a
     * non-empty extension, isCPBXCallFirst is true. A group room has no p2pMember, so it always
     * gets false.
     */
    private fun getChatRoomSettings(
        context: Context,
        p2pMember: Member?,
        enterpriseSettings: EnterpriseSettings
    ): ChatRoomSettings {
        val isEnableMeetFree = AppPreference.getInstance(context).sharedPreferences.getBoolean("ENABLE_MEET_FREE", false)
        var enterpriseAccount: String? = enterpriseSettings.freeSwitchEnterpriseAccount
        val cpbxEnterpriseAccount = enterpriseSettings.cpbxEnterpriseAccount
        // TextUtils.isEmpty treats null and "" alike, so the cpbx account is used whenever the
        // freeSwitch one is absent or blank, and both blank leaves null.
        if (TextUtils.isEmpty(enterpriseAccount)) {
            enterpriseAccount = if (!TextUtils.isEmpty(cpbxEnterpriseAccount)) cpbxEnterpriseAccount else null
        }
        // CPBX call goes first when the peer has an extension in the enterprise account
        val isCPBXCallFirst = !TextUtils.isEmpty(enterpriseAccount) && p2pMember != null &&
            !TextUtils.isEmpty(p2pMember.findEnterprise(enterpriseAccount)?.extension)
        val isDefaultCallVoip = VoipPreferences.getInstance(context).preferences.getBoolean("is_default_call_voip", false)
        return ChatRoomSettings(isEnableMeetFree, isCPBXCallFirst, isDefaultCallVoip)
    }

    /**
     * Writes the group name to three places so they agree: the ChatRoom passed in, its database
     * row, and the manager's cached copy when one exists. An empty group name or one equal to the
     * current room name writes nothing, so repeat calls cost no database update.
     */
    private fun updateGroupChatRoomName(context: Context, chatRoom: ChatRoom, groupObject: GroupObject) {
        val roomName = chatRoom.roomName
        val groupName = groupObject.groupName
        if (!TextUtils.isEmpty(groupName) && groupName != roomName) {
            val manager = ChatRoomManager.getInstance()
            val roomId = chatRoom.roomId
            chatRoom.roomName = groupName
            ChatRoomDao.getInstance().updateRoomName(context, roomId, groupName)
            manager.getCachedChatRoom(roomId)?.roomName = groupName
        }
    }

    /**
     * Starts at 0, so observers see 0 until the first checkUnReadCount finishes; a StateFlow does
     * not re-emit a value equal to its current one, so an unchanged count sends no new update.
     */
    private val _unReadCountState = MutableStateFlow(0)
    val unReadCount: LiveData<Int> = _unReadCountState.asLiveData(Dispatchers.Main)

    fun checkUnReadCount(context: Context, chatRoom: ChatRoom) {
        viewModelScope.launch(Dispatchers.Default) {
            _unReadCountState.value = messageManager.getUnreadCount(context, chatRoom)
        }
    }


    val bulletinBadgeCount = SingleLiveEvent<Boolean>()

    /**
     * A peer's bulletins take precedence whenever p2pMember is set; otherwise the group's are
     * counted, with a null id passed through when groupObject is null. Only whether the count is
     * above zero is posted.
     */
    fun checkBulletinBadgeCount(groupObject: GroupObject?, p2pMember: Member?) {
        viewModelScope.launch(Dispatchers.Default) {
            val count = if (p2pMember != null) {
                ApiProcessor.getProfileBulletinCount(p2pMember)
            } else {
                ApiProcessor.getGroupBulletinCount(groupObject?.groupId)
            }
            bulletinBadgeCount.postValue(count > 0)
        }
    }

    val recommendOrDownloadSticker = SingleLiveEvent<StickerSet?>()
    /**
     * Posts only when a sticker set comes back, so observers never receive null here despite the
     * nullable type.
     */
    fun recommendOrDownloadSticker(context: Context, chatRoomId: String, txId: String) {
        viewModelScope.launch(Dispatchers.Default) {
            ApiProcessor.getRecommendSticker(context, chatRoomId, txId)?.let {
                recommendOrDownloadSticker.postValue(it)
            }
        }
    }


    sealed class BackupChatRoomMessageResult {
        data object Loading : BackupChatRoomMessageResult()
        data class Finish(val backupFilePath: String) : BackupChatRoomMessageResult()
    }

    val backupChatRoomMessage = SingleLiveEvent<BackupChatRoomMessageResult>()
    /**
     * Loading and Finish are posted in that order from one coroutine; Finish carries the path
     * returned by backupMessages.
     */
    fun backupChatRoomMessage(context: Context, chatRoom: ChatRoom) {
        viewModelScope.launch(Dispatchers.IO) {
            backupChatRoomMessage.postValue(BackupChatRoomMessageResult.Loading)
            val backupFilePath = messageManager.backupMessages(context, chatRoom)
            backupChatRoomMessage.postValue(BackupChatRoomMessageResult.Finish(backupFilePath))
        }
    }

    sealed class LeaveChatRoomResult {
        data object Loading : LeaveChatRoomResult()
        data class Finish(val result: Boolean) : LeaveChatRoomResult()
    }

    val leaveChatRoom = SingleLiveEvent<LeaveChatRoomResult>()
    /**
     * Finish carries the Boolean returned by chatRoomManager.leaveChatRoom unchanged.
     */
    fun leaveChatRoom(context: Context, chatRoom: ChatRoom) {
        viewModelScope.launch(Dispatchers.IO) {
            leaveChatRoom.postValue(LeaveChatRoomResult.Loading)
            leaveChatRoom.postValue(
                LeaveChatRoomResult.Finish(chatRoomManager.leaveChatRoom(context, chatRoom))
            )
        }
    }

    sealed class ClearChatRoomMessageResult {
        data object Loading : ClearChatRoomMessageResult()
        data object Finish : ClearChatRoomMessageResult()
    }

    val clearChatRoomMessage = SingleLiveEvent<ClearChatRoomMessageResult>()
    fun clearChatRoomMessage(context: Context, chatRoom: ChatRoom) {
        viewModelScope.launch(Dispatchers.IO) {
            clearChatRoomMessage.postValue(ClearChatRoomMessageResult.Loading)
            messageManager.clearMessages(context, chatRoom)
            clearChatRoomMessage.postValue(ClearChatRoomMessageResult.Finish)
        }
    }

    sealed class LeaveGroupResult {
        data object Loading : LeaveGroupResult()
        data object Success : LeaveGroupResult()
        data class Error(val msg: String) : LeaveGroupResult()
    }

    val leaveGroup = SingleLiveEvent<LeaveGroupResult>()
    /**
     * This method posts nothing to leaveGroup itself; LeaveGroupAction receives this ViewModel
     * together with the group id and context and runs on the IO thread.
     */
    fun leaveGroup(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            LeaveGroupAction(groupId, this@ChatRoomFragmentViewModel, context).run()
        }
    }

    sealed class DissolveGroupResult {
        data object Loading : DissolveGroupResult()
        data object Success : DissolveGroupResult()
        data class Error(val msg: String) : DissolveGroupResult()
    }

    val dissolveGroup = SingleLiveEvent<DissolveGroupResult>()
    /**
     * As with leaveGroup, nothing is posted here; DissolveGroupContinuation receives this instance
     * and does the work on the IO thread.
     */
    fun dissolveGroup(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            DissolveGroupContinuation(groupId, this@ChatRoomFragmentViewModel, context).run()
        }
    }

    sealed class DeleteMessageResult {
        data object Loading : DeleteMessageResult()
        data class Success(val txIds: List<String>) : DeleteMessageResult()
        data class Error(val msg: String, val isAlert: Boolean) : DeleteMessageResult()
    }

    val deleteMessage = SingleLiveEvent<DeleteMessageResult>()
    /**
     * On success the posted list holds the messages' txIds with nulls skipped; any failure becomes
     * an Error with the result text and isAlert set to true.
     */
    fun deleteMessage(context: Context, chatRoom: ChatRoom, msgList: List<Message2>) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteMessage.postValue(DeleteMessageResult.Loading)
            val result = deleteMessageAndSync(context, chatRoom, msgList)
            deleteMessage.postValue(
                if (result.isSuccess()) {
                    DeleteMessageResult.Success(msgList.mapNotNull { it.txId })
                } else {
                    DeleteMessageResult.Error(result.text, true)
                }
            )
        }
    }

    /**
     * Deletes the messages on the server and, on success, locally and in the sync records.
     */
    private fun deleteMessageAndSync(context: Context, chatRoom: ChatRoom, msgList: List<Message2>): ApiResult {
        // An empty list returns at once with no server call; deleteMessage then posts whatever
        // isSuccess makes of this result.
        if (msgList.isEmpty()) {
            return ApiResult("0", "")
        }
        val txIds = ArrayList<String>()
        // Each message must carry a non-null txId, or this loop throws before anything is sent.
        // Pending tasks in MessageSyncManager are cancelled before the server call and stay
        // cancelled even if the deletion fails.
        for (msg in msgList) {
            txIds.add(msg.txId!!)
            MessageSyncManager.getInstance().cancelTask(msg.txId!!)
        }
        // Group rooms are addressed by group id and others by the peer's uid; the same target goes
        // to both the server and the sync notice.
        val targetId = if (chatRoom.isGroup()) chatRoom.groupId else chatRoom.uid
        val result = ApiProcessor.deleteHistoryMessage(context, msgList, targetId)
        if (result.isSuccess()) {
            messageManager.deleteMessages(context, chatRoom, txIds)
            // Local deletion and the sync notice happen only after the server accepts; the ids
            // travel as one comma-joined string, e.g. "a,b,c" for three messages.
            MessageSyncManager.getInstance().sendDeleteMessage(context, targetId, TextUtils.join(",", txIds))
        }
        return result
    }

    val recallMessage = SingleLiveEvent<ApiResult?>()
    fun recallMessage(context: Context, chatRoom: ChatRoom, messageId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The message is looked up by its id; one that is no longer stored posts nothing.
            messageManager.findMessage(context, chatRoom, messageId)?.let {
                recallMessage.postValue(ApiProcessor.recallMessage(context, it, chatRoom))
            }
        }
    }

    /**
     * When chatRoom is null every other field is null too; for a found room at most one of
     * p2pMember and groupObject is set, depending on whether the room is a group.
     */
    data class InitChatRoomData(
        val chatRoom: ChatRoom?,
        val p2pMember: Member?,
        val groupObject: GroupObject?,
        val chatRoomSettings: ChatRoomSettings?,
        val enterpriseSettings: EnterpriseSettings?
    )

    /**
     * Filled only by getChatRoomSettings: meet-free and default-VoIP come straight from
     * preferences, isCPBXCallFirst from the enterprise extension check.
     */
    data class ChatRoomSettings(
        val isEnableMeetFree: Boolean,
        val isCPBXCallFirst: Boolean,
        val isDefaultCallVoip: Boolean
    )



    /**
     * isUserQuerying makes queryUserInfo return early while a query is running; userQueryDone is
     * set when a query ends and cleared by revertDoneUserQuery.
     */
    private var isUserQuerying: Boolean = false
    private var userQueryDone: Boolean = false

    // Member queries and syncs run one after another on a single thread
    private val queryDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * Closing the dispatcher shuts down its executor thread, which would otherwise keep running
     * after the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        queryDispatcher.close()
    }

    /**
     * Renames a group room if a group is given, queries member info, then clears the busy flag and
     * posts the same ChatRoom instance that was passed in.
     */
    fun queryUserInfo(context: Context, chatRoom: ChatRoom, groupObject: GroupObject?) {
        if (isUserQuerying) {
            return
        }
        viewModelScope.launch(queryDispatcher) {
            isUserQuerying = true
            groupObject?.let { updateGroupChatRoomName(context, chatRoom, it) }
            chatRoomManager.queryMemberInfo(context, chatRoom)
            userQueryDone = true
            isUserQuerying = false
            queryUserInfoResult.postValue(chatRoom)
        }
    }

    val queryUserInfoResult = SingleLiveEvent<ChatRoom?>()

    val syncGroupMembersResult = SingleLiveEvent<Boolean>()

    fun revertDoneUserQuery() {
        userQueryDone = false
    }

    /**
     * Shares the queue with queryUserInfo, so a sync requested after a query has been queued is
     * started only once that query's coroutine has run.
     */
    fun syncGroupMembers(context: Context, chatRoom: ChatRoom, groupObject: GroupObject?) {
        viewModelScope.launch(queryDispatcher) {
            syncGroupMembersResult.postValue(
                groupManager.syncGroupMembers(context, chatRoom, groupObject)
            )
        }
    }

    val celebrityCaseProcessResult = SingleLiveEvent<ApiResult?>()
    /**
     * A new ServiceCircleApiProcessor is made for each call, and its result is posted as is, null
     * included.
     */
    fun celebrityCaseProcess(context: Context, msgId: String, celebrityUid: String, action: String) {
        viewModelScope.launch(Dispatchers.IO) {
            celebrityCaseProcessResult.postValue(
                ServiceCircleApiProcessor().celebrityCaseProcess(context, msgId, celebrityUid, action)
            )
        }
    }

    /** The RTC room's answer to joining a group conference: its signalling opens the conference. */
    val joinConferenceResult = SingleLiveEvent<ConferenceParameter>()
    /**
     * A missing roomId is sent as an empty string; a null or empty response is swapped for
     * ConferenceOperationHelper's error response, so a ConferenceParameter is posted on every
     * call.
     */
    fun joinConference(context: Context, groupId: String?, vcInviteObject: VcInviteObject) {
        viewModelScope.launch(Dispatchers.IO) {
            val response = RtcRoomApi.joinRtcRoom(context, vcInviteObject.roomId ?: "", vcInviteObject.eaUserId, vcInviteObject.mode, groupId, vcInviteObject.serverDomain)
            joinConferenceResult.postValue(ConferenceParameter(if (response.isNullOrEmpty()) ConferenceOperationHelper.buildErrorResponse(context) else response))
        }
    }

    /**
     * The cancellation result is discarded, and nothing is posted.
     */
    fun cancelConference(context: Context, roomId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            RtcRoomApi.cancelRtcRoom(context, roomId)
        }
    }

    /**
     * Unlike joinConference, no eaUserId is sent and the response is dropped, so observers are
     * never told the outcome.
     */
    fun joinRtc(context: Context, groupId: String?, rtcInviteObject: RtcInviteObject) {
        viewModelScope.launch(Dispatchers.IO) {
            RtcRoomApi.joinRtcRoom(context, rtcInviteObject.roomId ?: "", null, rtcInviteObject.mode, groupId, rtcInviteObject.serverDomain)
        }
    }

    val emojiReaction = SingleLiveEvent<ApiResult?>()
    fun emojiReaction(
        context: Context,
        chatRoom: ChatRoom,
        msg: Message2,
        selectEmoji: String?,
        isGroupChatRoom: Boolean
    ) {
        // This method posts nothing to emojiReaction itself; ChatRoomActionCoroutine receives this
        // ViewModel with the room, message, chosen emoji and group flag.
        viewModelScope.launch(Dispatchers.IO) {
            ChatRoomActionCoroutine(chatRoom, msg, isGroupChatRoom, context, selectEmoji, this@ChatRoomFragmentViewModel).invokeSuspend()
        }
    }

    /**
     * resultCallBack runs on a Default dispatcher thread, not the main thread, so UI work inside
     * it has to switch threads; it is not called if viewModelScope is cancelled first.
     */
    fun queryToken(chatRoom: ChatRoom, linkObject: OpenLinkObject, resultCallBack: (String?) -> Unit) {
        viewModelScope.launch(Dispatchers.Default) {
            resultCallBack(ApiProcessor.queryToken(chatRoom, linkObject))
        }
    }
}
