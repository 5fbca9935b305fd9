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

class HouseKeepingFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher()
) :
    ViewModel() {

    companion object

    sealed class ClearMessageState {
        object Loading : ClearMessageState()
        object Success : ClearMessageState()
        object Fail : ClearMessageState()
        object Cancelled : ClearMessageState()
    }

    /**
     * Holds the one running clear job, so a new clear or a stop can cancel it first; at most one
     * clear runs through this field at a time.
     */
    private var clearJob: Job? = null

    /**
     * No replay: a state emitted before the screen collects, such as Loading, is lost to late
     * collectors.
     */
    private val _clearMessageState = MutableSharedFlow<ClearMessageState>()
    val clearMessageState: SharedFlow<ClearMessageState> = _clearMessageState

    private suspend fun deleteChatRoomMessages(context: Context, chatRoomId: String, messages: List<*>) =
        withContext(
            dispatcher.io,
            DeleteChatRoomMessagesCoroutine(
                context = context,
                chatRoomId = chatRoomId,
                messages = messages
            )
        )

    private suspend fun doClear(context: Context, beforeTime: Long?) =
        withContext(
            dispatcher.io,
            ClearMessagesBeforeCoroutine(
                viewModel = this@HouseKeepingFragmentViewModel,
                context = context,
                beforeTime = beforeTime
            )
        )

    private suspend fun doClearAll(context: Context) =
        withContext(
            dispatcher.io,
            ClearAllMessagesCoroutine(
                context = context
            )
        )

    private suspend fun doResetChatroomBoundary(context: Context, days: Int) =
        withContext(
            dispatcher.io,
            ResetChatroomBoundaryCoroutine(
                days = days,
                context = context
            )
        )

    // Reloads the last message of every room whose last message is not newer than the given time.
    private fun updateChatRoomLastMessage(context: Context, time: Long) {
        // The room list is read once, so rooms created during the loop are not updated here.
        try {
            val chatRooms: List<ChatRoom> = ChatRoomManager.getInstance().getAllChatRoomsList(context, null, false)
            for (chatRoom in chatRooms) {
                val lastMessageTime = chatRoom.lastMessageTime
                // A null last-message time skips the room; the comparison is inclusive, so a
                // message exactly at the given time is reloaded too.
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
        // Cancel before launching so two clears never overlap; the replaced job is only asked to
        // cancel and may still be finishing when the new one starts.
        clearJob?.cancel()
        clearJob = (viewModelScope.launch(block = ClearChatroomHistoryCoroutine(viewModel = this@HouseKeepingFragmentViewModel, days = days)))
    }

    fun clearAll() {
        clearJob?.cancel()
        // Unlike clear, this job runs on the provider's IO dispatcher from the start.
        clearJob = viewModelScope.launch(dispatcher.io,
            block = ClearAllHistoryCoroutine(
                viewModel = this@HouseKeepingFragmentViewModel
            )
        )
    }

    fun stopClear() {
        // The cancelled job gets no chance to report; the separate coroutine below handles
        // reporting the cancel and is not kept in clearJob, so a later clear cannot cancel it.
        clearJob?.cancel()
        viewModelScope.launch(block = CancelClearMessageCoroutine(viewModel = this@HouseKeepingFragmentViewModel))
    }
}
