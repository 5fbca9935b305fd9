/*
 * Supplies the message search results for one chat room and query word, together with a match
 * count, and starts the check for opening a room. A Pager over MessageSearchResultListPagingSource
 * is combined with a one-shot IO lookup of deleted message ids and the count. Each paging snapshot
 * is filtered against those ids and paired with the count.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import app.account.MessageManager
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.filter
import com.ixvinix.talrenor.dao.main.MessageDao
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResultListPagingSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class MessageSearchResultListFragmentViewModel(
    val appContext: Context,
    val chatRoomId: String,
    val queryWord: String?,
    private val messageManager: MessageManager = MessageManager.getInstance()
) : ViewModel() {

    val tag = "MessageSearchResultListFragmentViewModel"

    //訊息 (with the count of the messages that match)
    val messageSearchResult: Flow<Pair<PagingData<MessageSearchResult>, Int>> =
        Pager(
            PagingConfig(
                pageSize = 50, //每頁的資料數量
                enablePlaceholders = false,
                prefetchDistance = 3, //距患底部剩下幾筆時要獲取更多資料
                initialLoadSize = 50 //第一次載入多少筆
            )
        ) {
            // A new paging source is built whenever the Pager needs one, always with the
            // constructor's fixed chatRoomId and queryWord.
            MessageSearchResultListPagingSource(appContext, chatRoomId, queryWord)
        }.flow.combine(
            flow {
                // This inner flow emits once, so the deleted-id list and the count are fetched a
                // single time. Later pages reuse them, and messages deleted afterwards are not
                // filtered out while this flow lives.
                emit(messageManager.getDeletedMsgIdList(chatRoomId) to
                        MessageDao.getInstance().getMessageCountByChatRoomIdQueryWords(appContext, chatRoomId, queryWord))
            }
                .flowOn(Dispatchers.IO)
        ) { pagingData, (deletedMsgIdList, count) ->
            pagingData.filter { it.msgId !in deletedMsgIdList } to count
        }


    /**
     * MutableSharedFlow with no replay and no buffer: emit suspends until current collectors take
     * the value, and a value emitted while nothing collects is lost.
     */
    val _openChatRoom =
        MutableSharedFlow<CheckChatRoomResult>()
    val openChatRoom: SharedFlow<CheckChatRoomResult> =
        _openChatRoom


    fun openChatRoom(
        context: Context,
        chatRoomId: String,
        result: MessageSearchResult
    ) {
        // The check runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch {
            checkChatRoom(chatRoomId, context, result)
        }
    }

    data class CheckChatRoomResult(
        val chatRoomId: String,
        val result: MessageSearchResult,
        val isAllowEnter: Boolean
    )

    companion object
}
