package com.ixvinix.talrenor.ui.chatlist.vm

import app.account.MessageManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class MessageSearchResultListFragmentViewModel(
    private val appContext: Context,
    private val chatRoomId: String,
    private val queryWord: String?,
    private val messageManager: MessageManager = MessageManager.getInstance()
) : ViewModel() {

    private val tag = "MessageSearchResultListFragmentViewModel"

    //訊息
    val messageSearchResult: Flow<PagingData<MessageSearchResult>> =
        Pager(
            PagingConfig(
                pageSize = 50, //每頁的資料數量
                enablePlaceholders = false,
                prefetchDistance = 3, //距患底部剩下幾筆時要獲取更多資料
                initialLoadSize = 50 //第一次載入多少筆
            )
        ) {
            // A new paging source is built for every load and invalidation, so it must not carry
            // state between generations.
            ChatMessagesMultipleSearchPagingSource(appContext, chatRoomId, queryWord)
        }.flow.combine(
            flow { emit(messageManager.getDeletedMsgIdList(chatRoomId)) }
                .flowOn(Dispatchers.IO)
        ) { pagingData, deletedMsgIdList ->
            pagingData.filter { it.msgId !in deletedMsgIdList }
        }


    /**
     * No replay and no buffer: emit suspends until a collector is present, and events sent with
     * none are not replayed.
     */
    private val _openChatRoom =
        MutableSharedFlow<CheckChatRoomResult>()
    val openChatRoom: SharedFlow<CheckChatRoomResult> =
        _openChatRoom


    fun openChatRoom(
        context: Context,
        chatRoomId: String,
        result: MessageSearchResult
    ) {
        // The launched work is cancelled with the view model, so an open request can be dropped
        // when the screen is cleared.
        viewModelScope.launch {
            OpenChatRoomSuspend(chatRoomId = chatRoomId, context, result = result)
        }
    }

    data class CheckChatRoomResult(
        val chatRoomId: String,
        val result: MessageSearchResult,
        val isAllowEnter: Boolean
    )

    companion object
}
