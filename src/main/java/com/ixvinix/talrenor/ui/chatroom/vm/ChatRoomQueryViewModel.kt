/*
 * Drives message search inside one chat room. query stores a keyword in a StateFlow, which is
 * debounced by 500 ms, stripped of nulls and repeats, and turned into LiveData. That LiveData is
 * switch-mapped through LambdaDispatcher to a LiveData of paging data paired with an Int.
 * pagingConfig sets 50-item pages with no placeholders.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import app.account.MessageManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.ixvinix.talrenor.ui.chatlist.component.MessageSearchResult
import app.ui.callbacks.LambdaDispatcher
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import java.lang.ref.WeakReference
import kotlin.time.Duration.Companion.milliseconds

class ChatRoomQueryViewModel(
    contextRef: WeakReference<Context>,
    chatRoomId: String,
    messageManager: MessageManager = MessageManager.getInstance()
) : ViewModel() {

    private val tag = "ChatRoomQueryViewModel"

    /**
     * Pages hold 50 items and the first load also holds 50. The next page is requested when the
     * list is 3 items from a loaded edge.
     */
    val pagingConfig = PagingConfig(
        pageSize = 50,
        initialLoadSize = 50,
        prefetchDistance = 3,
        enablePlaceholders = false
    )

    /**
     * The null start value means no search runs until query is called, since filterNotNull drops
     * it.
     */
    val keywordFlow = MutableStateFlow<String?>(null)

    /**
     * Typing "a", "ab" and "abc" within 500 ms starts one search, for "abc". switchMap stops
     * following the previous keyword's LiveData when a new keyword arrives. Because of asLiveData,
     * the flow is collected only while the result has an active observer.
     */
    @OptIn(FlowPreview::class)
    val queryResult = keywordFlow
        .debounce(500.milliseconds)
        .filterNotNull()
        .distinctUntilChanged()
        .asLiveData()
        .switchMap(
            LambdaDispatcher(
                contextRef = contextRef,
                queryViewModel = this,
                chatRoomId = chatRoomId,
                messageManager = messageManager
            ) as (String) -> LiveData<Pair<PagingData<MessageSearchResult>, Int>>
        )

    /**
     * Returns true only when the keyword differs from the stored one. Repeating the same keyword
     * returns false and emits nothing.
     */
    fun query(keyword: String) : Boolean {
        if (keyword != keywordFlow.value) {
            keywordFlow.value = keyword
            return true
        }
        return false
    }
}
