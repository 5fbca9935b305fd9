/*
 * Keeps a chat search query in the saved state and turns it into two paged result lists, one of
 * chat rooms and one of messages, and passes room actions on to their handlers. setQuery writes
 * the query; the init pipeline debounces it and starts the search routine. Each Pager's factory
 * reads currentQuery when it builds a source and stores that source in a field, so the query must
 * change before a source is invalidated. Open, delete, pin and UI events reach the screen through
 * shared flows without replay.
 */
package com.ixvinix.talrenor.ui.chatlist.vm

import app.account.ChatRoomManager
import app.account.GroupManager
import app.account.MemberManager
import app.account.MessageManager
import android.content.Context
import androidx.annotation.ColorInt
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.chat.ChatRoom
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomMessageSearchPagingSource
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchPagingSource
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel
import coroutine.DefaultDispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class ChatRoomSearchResultViewModel(
    val savedStateHandle: SavedStateHandle,
    val appContext: Context,
    private val chatRoomManager: ChatRoomManager,
    private val messageManager: MessageManager,
    private val memberManager: MemberManager,
    private val groupManager: GroupManager,
    @ColorInt private val highlightColor: Int,
    private val isFromFansChatRoom: Boolean,
    private val serviceCircleManagerId: String?,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(1)
) : ViewModel() {

    companion object {
        /**
         * Key used both by setQuery and by the state flow in init, so the query is read back from
         * the same saved-state entry it is written to.
         */
        const val KEY_QUERY = "query"
    }

    /**
     * Points at the newest source built by the factory below; Pager builds a new one after each
     * invalidation, so this is replaced every time. It stays null until the result flow is first
     * collected.
     */
    var chatRoomSearchPagingSource: ChatRoomSearchPagingSource? = null
    var messageSearchPagingSource: ChatRoomMessageSearchPagingSource? = null

    /**
     * Each factory copies this value into the source it builds, so a source keeps the query that
     * was current when it was created.
     */
    var currentQuery: String? = null

    val tag: String = "ChatRoomSearchResultViewModel"

    /**
     * Built with no replay and no extra buffer, so an event emitted while nothing collects it is
     * dropped rather than delivered later.
     */
    val _openChatRoom =
        MutableSharedFlow<CheckChatRoomResult>()
    val openChatRoom: SharedFlow<CheckChatRoomResult> = _openChatRoom

    val _deleteChatRoom =
        MutableSharedFlow<DeleteChatRoomResult>()
    val deleteChatRoomResult: SharedFlow<DeleteChatRoomResult> = _deleteChatRoom

    val _pinChatRoomResult =
        MutableSharedFlow<PinChatRoomResult>()
    val pinChatRoomResult: SharedFlow<PinChatRoomResult> = _pinChatRoomResult

    val _uiAction =
        MutableSharedFlow<UiAction>()
    val uiAction: SharedFlow<UiAction> = _uiAction

    /**
     * initialLoadSize is set to match pageSize, so the first load also asks for 20 items instead
     * of the library default of three pages.
     */
    private val pagingConfig = PagingConfig(
        pageSize = 20,
        enablePlaceholders = false,
        initialLoadSize = 20
    )

    /**
     * Typing "a", "ab" and "abc" less than 500 ms apart reaches onEach only as "abc".
     * distinctUntilChanged then drops a debounced value equal to the one before it. flowOn moves
     * the work above it, the search call included, onto IO.
     */
    init {
        // Debounced query changes from the saved state start a new search
        val queryFlow = savedStateHandle.getStateFlow<String?>(KEY_QUERY, null)
            .debounce(500.milliseconds)
            .distinctUntilChanged()
            .onEach { query ->
                // NewSearch goes out, currentQuery takes the query and the current paging sources
                // are invalidated, so the lists load again for it (see ExecuteSearchSuspend).
                ExecuteSearchSuspend(query)
            }
            .flowOn(Dispatchers.IO)
        viewModelScope.launch {
            // An empty collect only keeps the pipeline running, and it runs for as long as
            // viewModelScope lives.
            queryFlow.collect()
        }
    }

    /**
     * cachedIn shares the loaded pages with later collectors in viewModelScope. A fresh load
     * happens only when the current source is invalidated, and the factory then builds a new
     * source with the query of that moment.
     */
    val chatroomSearchResult: Flow<PagingData<ChatRoomSearchResultModel>> = Pager(
        config = pagingConfig,
        pagingSourceFactory = {
            ChatRoomSearchPagingSource(
                context = appContext,
                chatRoomManager = chatRoomManager,
                isFromFansChatRoom = isFromFansChatRoom,
                query = currentQuery,
                highlightColor = highlightColor,
                serviceCircleManagerId = serviceCircleManagerId
            ).also { chatRoomSearchPagingSource = it }
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Same pattern as the room list, with the message and member managers also given to the
     * source.
     */
    val messageSearchResult: Flow<PagingData<ChatRoomSearchResultModel>> = Pager(
        config = pagingConfig,
        pagingSourceFactory = {
            ChatRoomMessageSearchPagingSource(
                context = appContext,
                chatRoomManager = chatRoomManager,
                messageManager = messageManager,
                memberManager = memberManager,
                query = currentQuery,
                highlightColor = highlightColor,
                isFromFansChatRoom = isFromFansChatRoom,
                serviceCircleManagerId = serviceCircleManagerId
            ).also { messageSearchPagingSource = it }
        }
    ).flow.cachedIn(viewModelScope)

    /**
     * Refresh carries the query that is current when refresh() runs. NewSearch carries the new
     * debounced query.
     */
    sealed class UiAction {
        data class NewSearch(val query: String?) : UiAction()
        data class Refresh(val query: String?) : UiAction()
    }

    data object ResetSearch

    sealed class SearchState {
        data class Finish(
            val result : List<ChatRoomSearchResultModel>
        ) : SearchState()

        object Loading : SearchState()
    }

    /**
     * P2P holds a room id, and every other variant holds a group id.
     */
    sealed class CheckChatRoomResult {
        data class Group(val groupId: String) : CheckChatRoomResult()
        data class P2P(val roomId: String) : CheckChatRoomResult()
        data class MultiChat(val groupId: String) : CheckChatRoomResult()
        data class GroupNotJoined(val groupId: String) : CheckChatRoomResult()
    }

    sealed class DeleteChatRoomResult {
        data class Success(val chatRoom: ChatRoom) : DeleteChatRoomResult()
        object Fail : DeleteChatRoomResult()
        object Loading : DeleteChatRoomResult()
    }

    sealed class PinChatRoomResult {
        object Success : PinChatRoomResult()
        data class Fail(val message: String? = null) : PinChatRoomResult()
        object Loading : PinChatRoomResult()
    }

    /**
     * A value equal to the stored one does not start a new search, because the state flow does not
     * emit repeated values.
     */
    fun setQuery(query: String?) {
        viewModelScope.launch {
            savedStateHandle[KEY_QUERY] = query
        }
    }

    /**
     * One-to-one rooms open at once; a group room is checked against its group first (see
     * CheckChatRoomSuspend).
     */
    fun openChatRoom(chatRoom: ChatRoom) {
        // The check runs on the provider's IO dispatcher rather than on viewModelScope's default
        // dispatcher.
        viewModelScope.launch(dispatcherProvider.io()) {
            CheckChatRoomSuspend(chatRoom)
        }
    }

    /**
     * Loading is emitted before the deletion so the UI can block input while it runs (see
     * DeleteChatRoomFromSearchSuspend).
     */
    fun deleteChatRoom(chatRoom: ChatRoom) {
        viewModelScope.launch(dispatcherProvider.io()) {
            DeleteChatRoomFromSearchSuspend(chatRoom)
        }
    }

    fun pinChatRoom(
        chatRoom: ChatRoom,
        isPin: Boolean
    ) {
        // Loading always precedes the result of each call (see PinChatRoomSuspend).
        viewModelScope.launch(dispatcherProvider.io()) {
            PinChatRoomSuspend(chatRoom, isPin)
        }
    }

    fun refresh() {
        // If no collector is subscribed to uiAction at that moment, this Refresh event is lost.
        viewModelScope.launch {
            _uiAction.emit(UiAction.Refresh(currentQuery))
        }
    }
}
