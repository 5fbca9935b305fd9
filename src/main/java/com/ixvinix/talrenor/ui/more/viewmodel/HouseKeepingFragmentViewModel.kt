/*
 * Deletes chat history on the IO dispatcher, either per room, before a time or for every room, and
 * reports progress through clearMessageState. The clear, clearAll and stopClear methods share
 * clearJob, so each new clearing job cancels the one before it. The suspend helpers switch to
 * dispatcher.io with withContext and return their result to the caller.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.lang.ref.WeakReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.more.viewmodel.ClearAllHistoryCoroutine
import com.ixvinix.talrenor.ui.more.viewmodel.CancelClearMessageCoroutine
import com.ixvinix.talrenor.ui.more.viewmodel.ClearChatroomHistoryCoroutine
import app.chat2.ChatDispatcher
import app.chat.ChatRoom
import app.account.ChatRoomManager
import app.account.MessageManager
import android.text.TextUtils
import app.background.HouseKeepingCleanup
import app.chat.Message2
import app.chatroom.history.HistoryApi
import app.chat.image.MessageManager as ZoCommandSender
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import com.ixvinix.talrenor.preference.AppPreferences2

/**
 * dispatcher defaults to ChatDispatcher(1); passing another DispatcherProvider changes where every
 * IO step runs.
 */
class HouseKeepingFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) :
    ViewModel() {

    companion object {}

    /**
     * The four states sent on _clearMessageState while a clear runs.
     */
    sealed class ClearMessageState {
        object Loading : ClearMessageState()
        object Success : ClearMessageState()
        object Fail : ClearMessageState()
        object Cancelled : ClearMessageState()
    }

    /**
     * Holds the most recent clearing job, so at most one started by this class is live.
     */
    private var clearJob: Job? = null

    /**
     * Public and mutable with no replay, so a state emitted before the screen collects is lost.
     */
    val _clearMessageState = MutableSharedFlow<ClearMessageState>()
    val clearMessageState: SharedFlow<ClearMessageState> = _clearMessageState

    suspend fun deleteChatRoomMessages(context: Context, chatRoomId: String, messages: List<*>) =
        withContext(dispatcher.io) {
            // Same steps as MessageManager.purgeOldMessages for one room: delete the rows, tell the
            // server, refresh the room's last message.
            val chatRoom = ChatRoomManager.getInstance().getRoomById(context, chatRoomId)
            // Every element must be a Message2, or the cast throws ClassCastException. The ids
            // keep the list's order.
            val txIds = ArrayList(messages.map { (it as Message2).txId })
            val count = MessageManager.getInstance().deleteMessages(context, chatRoom, txIds)
            // The server is told only when the room was found and at least one row was deleted; a
            // missing room still returns the local count.
            if (count > 0 && chatRoom != null) {
                // The ids go to the server as one comma-joined string, for example ["a","b"]
                // becomes "a,b".
                ZoCommandSender.getInstance().sendDeleteMessage(context, chatRoom.id, TextUtils.join(",", txIds))
            }
            count
        }

    suspend fun doClear(context: Context, beforeTime: Long?) =
        withContext(dispatcher.io) {
            // Returns a new HouseKeepingCleanup built from this view model; beforeTime may be
            // null.
            HouseKeepingCleanup(this@HouseKeepingFragmentViewModel, context, beforeTime)
        }

    suspend fun doClearAll(context: Context) =
        withContext(dispatcher.io) {
            // Any Exception in the room loop or in freeSpace returns false, but rooms already
            // emptied stay emptied.
            try {
                for (chatRoom in ChatRoomManager.getInstance().getAllChatRoomsList(context, null, true)) {
                    MessageManager.getInstance().deleteChatRoomMessages(context, chatRoom)
                }
                MessagePlusMainDaoHelper.getInstance(context).freeSpace()
                true
            } catch (e: Exception) {
                false
            }
        }

    /** The server drops the history older than days from every chat room of the user. */
    suspend fun doResetChatroomBoundary(context: Context, days: Int) =
        withContext(dispatcher.io) {
            // Sends the stored user id with a copy of every local room id.
            HistoryApi.fetchResetChatroomBoundary(
                days, AppPreferences2.getUserId(), ArrayList(ChatRoomManager.getInstance().getChatRoomIds(context))
            )
        }

    // Reloads the last message of every room whose last message is not newer than the given time.
    fun updateChatRoomLastMessage(context: Context, time: Long) {
        try {
            val chatRooms: List<ChatRoom> = ChatRoomManager.getInstance().getAllChatRoomsList(context, null, false)
            for (chatRoom in chatRooms) {
                val lastMessageTime = chatRoom.lastMsgTime
                // Rooms with no last-message time are skipped, and an equal time counts. With time
                // 1000, a room at 1000 is reloaded and one at 1001 keeps its last message.
                if (lastMessageTime != null && lastMessageTime.toLong() <= time) {
                    val lastMessage = MessageManager.getInstance().getLastMessage(context, chatRoom)
                    ChatRoomManager.getInstance().updateLastMessage(context, chatRoom, lastMessage)
                }
            }
        } catch (e: Exception) {
            // Errors are swallowed; rooms not yet handled keep their last message.
        }
    }

    fun clear(days: Int) {
        // Cancelling first means a new clear replaces one still running instead of running beside
        // it.
        clearJob?.cancel()
        // No dispatcher is given, so this job starts on viewModelScope's main dispatcher, unlike
        // clearAll.
        clearJob = viewModelScope.launch { ClearChatroomHistoryCoroutine(days) }
    }

    fun clearAll() {
        clearJob?.cancel()
        clearJob = viewModelScope.launch(dispatcher.io) { ClearAllHistoryCoroutine() }
    }

    fun stopClear() {
        // clearJob keeps the cancelled job; the next clear or clearAll cancels it again, which has
        // no further effect.
        clearJob?.cancel()
        viewModelScope.launch { CancelClearMessageCoroutine() }
    }
}
