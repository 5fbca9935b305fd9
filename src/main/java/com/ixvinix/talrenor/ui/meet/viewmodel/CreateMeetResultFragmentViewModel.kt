/*
 * Drives the screen shown after a meeting is made: it classifies the meeting, invites more
 * members, and cancels or deletes the meeting. Work runs in viewModelScope on the IO dispatcher.
 * Results go to the UI through LiveData for the meeting type and through two SharedFlows with no
 * replay for the invite and delete states. Invites go through createInvite, which sends one text
 * per member. It first tries members already known locally, then queries the server once for the
 * rest and tries them again. deleteMeet makes the same server call as cancelMeet and then also
 * posts a notice into the chat room.
 */
package com.ixvinix.talrenor.ui.meet.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.api.UserInfoApiProcessor
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import app.account.AccountManager2
import app.chatroom.history.MeetApi
import files.FileUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import app.chat2.ChatDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.account.ChatRoomManager
import app.account.MemberManager
import util.ListUtils
import java.lang.ref.WeakReference

class CreateMeetResultFragmentViewModel(
    internal val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    sealed class MeetType {
        object P2p : MeetType()
        object Group : MeetType()
        object EnterpriseMeetNow : MeetType()
        object EnterpriseSchedule : MeetType()
    }

    /**
     * Holds parallel lists: each invited member adds one encoded display key to tcpStrList and one
     * encoded room id to roomIds.
     */
    data class Invite(val tcpStrList: List<String>, val roomIds: List<String>)

    sealed class SendInviteState {
        object Loading : SendInviteState()
        object InviteMeetNowSuccess : SendInviteState()
    }

    sealed class DeleteMeetState {
        object Loading : DeleteMeetState()
        object Success : DeleteMeetState()
        data class Fail(val msg: String?) : DeleteMeetState()
    }

    internal val meetTypeMutable = MutableLiveData<MeetType>()
    val meetType: LiveData<MeetType> get() = meetTypeMutable

    /**
     * Like the delete flow, this has no replay, so a state emitted before the screen starts
     * collecting is never seen.
     */
    private val sendInviteStateMutable = MutableSharedFlow<SendInviteState>()
    val sendInviteState: SharedFlow<SendInviteState> = sendInviteStateMutable

    internal val deleteMeetStateMutable = MutableSharedFlow<DeleteMeetState>()
    val deleteMeetState: SharedFlow<DeleteMeetState> = deleteMeetStateMutable

    /**
     * True when the signed-in user has an enterprise account with meetings enabled: such a user
     * owns the meet and gets the options menu; anyone else gets the member and history items.
     */
    val flagMyMeet: Flow<Boolean> = flow {
        val context = appContextRef.get()
        // Emits a single value, which is true only if the context is still alive and
        // findActiveAccount returns a non-null, non-empty result.
        emit(context != null && !AccountManager2.getInstance().findActiveAccount(context).isNullOrEmpty())
    }.flowOn(dispatcher.io())

    /** Set when members were invited, so the history screen reloads when shown again. */
    var shouldRefreshHistory: Boolean = false
        /**
         * The setter is private, so outside code changes the flag only through
         * setShouldRefreshHistory.
         */
        private set

    fun setShouldRefreshHistory(value: Boolean) {
        shouldRefreshHistory = value
    }

    /**
     * Ends the meet on the server; the outcome goes out as a delete state (Success closes the
     * screen, Fail carries the server's text).
     */
    fun cancelMeet(
        meetId: String?,
        eaUserId: String?,
        scheduleMember: String? = null,
        scheduleTime: String? = null,
        meetName: String? = null
    ) {
        viewModelScope.launch(dispatcher.io()) {
            deleteMeetStateMutable.emit(DeleteMeetState.Loading)
            // An exception and a missing result both become null here, so the screen then receives
            // Fail(null) with no text.
            val result = runCatching {
                MeetApi.cancelMeet(eaUserId, scheduleMember, meetId, scheduleTime, meetName)
            }.getOrNull()
            if (result != null && result.isSuccess()) {
                deleteMeetStateMutable.emit(DeleteMeetState.Success)
            } else {
                deleteMeetStateMutable.emit(DeleteMeetState.Fail(result?.text))
            }
        }
    }

    fun checkMeetType(roomId: String?, isSchedule: Boolean) {
        viewModelScope.launch(dispatcher.io()) {
            runCatching {
                ChatRoomManager.getInstance().getChatRoomById(appContextRef.get()?.applicationContext, roomId)
            }.onSuccess { room ->
                meetTypeMutable.postValue(
                    when {
                        // A null room means the meeting is not tied to a chat, and isSchedule then
                        // picks the scheduled or the immediate enterprise type.
                        room == null -> {
                            if (isSchedule) {
                                MeetType.EnterpriseSchedule
                            } else {
                                MeetType.EnterpriseMeetNow
                            }
                        }
                        // A lookup that throws posts nothing, as in checkMeetFrom.
                        room.isGroup -> MeetType.Group
                        else -> MeetType.P2p
                    }
                )
            }
        }
    }

    fun sendInvite(selectedMembers: List<MemberInfoParcelable>?, text: String) {
        viewModelScope.launch(dispatcher.io()) {
            // Loading is emitted first. Because there is no onFailure, a thrown exception,
            // including a lost context hitting the !! operator, leaves Loading as the last state
            // the screen sees.
            sendInviteStateMutable.emit(SendInviteState.Loading)

            runCatching {
                val appContext = appContextRef.get()?.applicationContext
                // The user's own id is passed down as eaId to every per-member invite.
                val eaId = MemberManager.getInstance().getMyUserId(appContext!!)
                createInvite(appContext!!, eaId, selectedMembers, text)
            }.onSuccess {
                sendInviteStateMutable.emit(
                    SendInviteState.InviteMeetNowSuccess
                )
            }
        }
    }

    fun deleteMeet(
        eaUserId: String?,
        scheduleTime: String?,
        scheduleMember: String?,
        meetId: String,
        meetName: String,
        roomId: String?,
        text: String
    ) {
        viewModelScope.launch(dispatcher.io()) {
            deleteMeetStateMutable.emit(DeleteMeetState.Loading)
            // The meet is cancelled on the server first; the chat message is sent only once that
            // succeeds.
            val result = runCatching {
                // This is the same call with the same argument order as in cancelMeet.
                MeetApi.cancelMeet(eaUserId, scheduleMember, meetId, scheduleTime, meetName)
            }.getOrNull()
            // For example, a result whose isSuccess() is false emits Fail carrying that result's
            // text and skips the chat message.
            if (result == null || !result.isSuccess()) {
                deleteMeetStateMutable.emit(DeleteMeetState.Fail(result?.text))
                return@launch
            }
            runCatching {
                // If the context has been collected, sendTextToChatRoom sends nothing and returns
                // normally, so Success is still emitted below.
                sendTextToChatRoom(appContextRef.get()?.applicationContext, roomId, text)
            }.onSuccess {
                deleteMeetStateMutable.emit(DeleteMeetState.Success)
            }.onFailure {
                deleteMeetStateMutable.emit(DeleteMeetState.Fail(it.message))
            }
        }
    }

    /**
     * The block is wrapped in withContext so it can also be called from a coroutine that is not
     * already on the IO dispatcher.
     */
    internal suspend fun sendTextToChatRoom(context: Context?, roomId: String?, text: String) {
        withContext(dispatcher.io()) {
            // A group room gets a group message; a one-to-one room goes to its peer. An unknown
            // room sends nothing.
            if (context != null) {
                val room = ChatRoomManager.getInstance().getChatRoomById(context, roomId)
                if (room != null) {
                    if (room.isGroup) {
                        FileUtils.sendGroupMessage(context, room, null, false, text, null, false, null)
                    } else {
                        val member = MemberManager.getInstance().getMemberByUserId2(context, room.userId)
                        FileUtils.sendTextMessage(context, room, member, false, text, null, false, null)
                    }
                }
            }
        }
    }

    internal fun createInvite(
        context: Context,
        eaId: String?,
        selectedMembers: List<MemberInfoParcelable>?,
        content: String
    ): Invite {
        // The two result lists grow in step, one entry each per member invited successfully.
        val roomIds = ArrayList<String>()
        val tcpStrList = ArrayList<String>()
        val missingUserIds = ArrayList<String>()
        if (selectedMembers != null) {
            // Duplicate entries in selectedMembers are not removed, so each copy triggers its own
            // message.
            for (member in selectedMembers) {
                val invite = createInviteForUser(context, eaId, member.userId, content)
                if (invite != null) {
                    tcpStrList.addAll(invite.tcpStrList)
                    roomIds.addAll(invite.roomIds)
                    continue
                }
                // A member is recorded here when the local lookup found nothing or the send threw.
                missingUserIds.add(member.userId)
            }
        }
        // Members not known locally are fetched from the server, then invited again
        if (missingUserIds.isNotEmpty()) {
            // For example, the missing ids a and b become the single query string a@b.
            val userIds = missingUserIds.joinToString("@")
            LogUtil.d(TAG, userIds)
            UserInfoApiProcessor.queryMembers(context, userIds)
            // Each missing id gets exactly one more attempt; an id that still fails is left out of
            // the result, and nothing is reported for it.
            for (userId in missingUserIds) {
                val invite = createInviteForUser(context, eaId, userId, content)
                if (invite != null) {
                    tcpStrList.addAll(invite.tcpStrList)
                    roomIds.addAll(invite.roomIds)
                }
            }
        }
        // A null or empty selection returns two empty lists without making any network call.
        return Invite(tcpStrList, roomIds)
    }

    private fun createInviteForUser(
        appContext: Context,
        eaId: String?,
        userId: String,
        content: String
    ): Invite? {
        val eaRoom = MemberManager.getInstance().getMemberByUserId2(appContext, userId)
        if (eaRoom != null) {
            // An existing room with the member is reused, or one is created; the room can still be
            // null here.
            val room = ChatRoomManager.getInstance().findOrCreateRoom(appContext, eaRoom.userId, null)
            try {
                val roomId = if (room != null) room.id else "null"
                LogUtil.d(TAG, roomId)
                // The invitation is sent to the member's room (stored there too), as
                // sendTextToChatRoom sends.
                FileUtils.sendTextMessage(appContext, room, eaRoom, false, content, null, false, null)

                // The member's own userId is never added to the result: the room key comes from
                // toDisplayKey and the room from roomId, and both are encoded by ListUtils.
                return Invite(listOf(ListUtils.encodeRoomKey(eaRoom.toDisplayKey())), listOf(ListUtils.encodeRoomKey(roomId)))
            } catch (e: Exception) {
                LogUtil.d(TAG, "${e.message}")
                // Any exception makes this return null, so createInvite counts the member as
                // missing and tries them again after the server query.
                return null
            }
        }
        // A member not found locally returns null without sending anything.
        return null
    }

    companion object {
        const val TAG = "CreateMeetResultFragmentViewModel"
    }
}
