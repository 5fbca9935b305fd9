package com.ixvinix.talrenor.ui.chatlist.vm

import account.ChatRoomManager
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
import chat.ChatRoom
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomMessageSearchPagingSource
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchPagingSource
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomSearchResultModel
import app.chat2.ChatDispatcher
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
    private val appContext: Context,
    private val chatRoomManager: ChatRoomManager,
    private val messageManager: MessageManager,
    private val memberManager: MemberManager,
    private val groupManager: GroupManager,
    @ColorInt private val highlightColor: Int,
    private val isFromFansChatRoom: Boolean,
    private val serviceCircleManagerId: String?,
    private val dispatcherProvider: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    companion object {
        /**
         * Key under which the search text lives in the SavedStateHandle.
         */
        const val KEY_QUERY = "query"
    }

    private var chatRoomSearchPagingSource: ChatRoomSearchPagingSource? = null
    private var messageSearchPagingSource: ChatRoomMessageSearchPagingSource? = null

    var currentQuery: String? = null
        private set

    private val tag: String = "ChatRoomSearchResultViewModel"

    /**
     * These flows have no replay and no buffer, so an event emitted while nothing collects is lost
     * rather than delivered later.
     */
    private val _openChatRoom =
        MutableSharedFlow<CheckChatRoomResult>()
    val openChatRoom: SharedFlow<CheckChatRoomResult> = _openChatRoom

    private val _deleteChatRoom =
        MutableSharedFlow<DeleteChatRoomResult>()
    val deleteChatRoomResult: SharedFlow<DeleteChatRoomResult> = _deleteChatRoom

    private val _pinChatRoomResult =
        MutableSharedFlow<PinChatRoomResult>()
    val pinChatRoomResult: SharedFlow<PinChatRoomResult> = _pinChatRoomResult

    private val _uiAction =
        MutableSharedFlow<UiAction>()
    val uiAction: SharedFlow<UiAction> = _uiAction

    /**
     * Both lists load 20 items at first and 20 per page after that, with no placeholders for
     * unloaded rows.
     */
    private val pagingConfig = PagingConfig(
        pageSize = 20,
        enablePlaceholders = false,
        initialLoadSize = 20
    )

    /**
     * Typing bursts collapse into the last value after 500 ms of quiet, and a repeated value is
     * dropped, so the same query never starts two searches in a row. The initial null is also
     * emitted once, after the same delay.
     */
    init {
        // Debounced query changes from the saved state start a new search
        val queryFlow = savedStateHandle.getStateFlow<String?>(KEY_QUERY, null)
            .debounce(500.milliseconds)
            .distinctUntilChanged()
            .onEach { query ->
                currentQuery = query
                // currentQuery is assigned before NewSearch goes out, so any paging source created
                // once the UI reacts already reads the new query. The pager factories read
                // currentQuery only when a source is built, so a new query takes effect only after
                // the UI refreshes the paging data.
                _uiAction.emit(UiAction.NewSearch(query))
            }
            .flowOn(Dispatchers.IO)
        viewModelScope.launch {
            queryFlow.collect()
        }
    }

    /**
     * cachedIn keeps the loaded pages across configuration changes. The created source is kept in
     * a field so the latest instance stays reachable.
     */
    val chatroomSearchResult: Flow<PagingData<ChatRoomSearchResultModel>> = Pager(
        config = pagingConfig,
        pagingSourceFactory = {
            ChatRoomSearchPagingSource(
                chatRoomManager = chatRoomManager,
                query = currentQuery,
                highlightBackgroundColor = highlightColor,
                serviceCircleManagerId = serviceCircleManagerId
            ).also { chatRoomSearchPagingSource = it }
        }
    ).flow.cachedIn(viewModelScope)

    val messageSearchResult: Flow<PagingData<ChatRoomSearchResultModel>> = Pager(
        config = pagingConfig,
        pagingSourceFactory = {
            ChatRoomMessageSearchPagingSource(
                context = appContext,
                chatRoomManager = chatRoomManager,
                messageManager = messageManager,
                memberManager = memberManager,
                query = currentQuery,
                highlightBackgroundColor = highlightColor,
                fromFansZone = isFromFansChatRoom,
                serviceCircleManagerId = serviceCircleManagerId
            ).also { messageSearchPagingSource = it }
        }
    ).flow.cachedIn(viewModelScope)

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
     * The query is stored in the saved state so it survives process recreation. The flow in init
     * picks the change up from there instead of being called directly.
     */
    fun setQuery(query: String?) {
        viewModelScope.launch {
            savedStateHandle[KEY_QUERY] = query
        }
    }

    /**
     * A room without a roomId emits nothing, so the caller gets no open event at all. Group rooms
     * map to Group and all others to P2P.
     */
    fun openChatRoom(chatRoom: ChatRoom) {
        viewModelScope.launch(dispatcherProvider.io()) {
            val roomId = chatRoom.roomId ?: return@launch
            val result = if (chatRoom.isGroup) {
                CheckChatRoomResult.Group(roomId)
            } else {
                CheckChatRoomResult.P2P(roomId)
            }
            _openChatRoom.emit(result)
        }
    }

    /**
     * Loading is emitted before the call so the UI can block input while it runs. A null roomId
     * returns before Loading, so no event is emitted.
     */
    fun deleteChatRoom(chatRoom: ChatRoom) {
        viewModelScope.launch(dispatcherProvider.io()) {
            val roomId = chatRoom.roomId ?: return@launch

            _deleteChatRoom.emit(
                DeleteChatRoomResult.Loading
            )

            // Group rooms are left through the group manager, and other rooms are deleted
            // outright.
            val isSuccess = if (chatRoom.isGroup) {
                groupManager.leaveById(roomId)
            } else {
                chatRoomManager.delete(roomId)
            }

            if (isSuccess) {
                _deleteChatRoom.emit(
                    DeleteChatRoomResult.Success(
                        chatRoom
                    )
                )
            } else {
                _deleteChatRoom.emit(
                    DeleteChatRoomResult.Fail
                )
            }
        }
    }

    fun pinChatRoom(
        chatRoom: ChatRoom,
        isPin: Boolean
    ) {
        // Loading always precedes exactly one Success or Fail for each call.
        viewModelScope.launch(dispatcherProvider.io()) {
            _pinChatRoomResult.emit(
                PinChatRoomResult.Loading
            )
            // The chat room id identifies the entry, and roomId is passed as the group id even for
            // rooms that are not groups.
            val result = chatRoomManager.pin(
                chatRoomId = chatRoom.id,
                isGroup = chatRoom.isGroup,
                groupId = chatRoom.roomId,
                isPin = isPin
            )
            if (result.isSucc) {
                _pinChatRoomResult.emit(
                    PinChatRoomResult.Success
                )
            } else {
                _pinChatRoomResult.emit(
                    PinChatRoomResult.Fail(result.msg)
                )
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // Refresh carries the last applied query, which is null until the first debounced
            // value arrives.
            _uiAction.emit(UiAction.Refresh(currentQuery))
        }
    }
}
