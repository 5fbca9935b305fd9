package com.ixvinix.talrenor.ui.chatlist.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.account.ChatRoomManager
import app.account.GroupManager
import app.chat.ChatRoom
import com.ixvinix.talrenor.api.PersonalApiProcessor
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.ui.chatroom.component.ChatBadgeCountUtils
import com.ixvinix.talrenor.ui.group.component.GroupObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * The chat room list's work off the main thread: opening a group room (its group is read first),
 * pinning, deleting one room or all of them. Each result goes out on its own flow, which
 * ChatRoomListCollectJob collects for the fragment.
 */
class ChatRoomListFragmentViewModel(
    val groupManager: GroupManager = GroupManager.getInstance()
) : ViewModel() {

    companion object {
        val factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                return ChatRoomListFragmentViewModel() as T
            }
        }
    }

    sealed class DeleteChatRoom {
        data object Deleting : DeleteChatRoom()
        data class DeleteFinish(val result: Boolean) : DeleteChatRoom()
    }

    sealed class DeleteAllChatRooms {
        data object Deleting : DeleteAllChatRooms()
        data class DeleteFinish(val result: Boolean) : DeleteAllChatRooms()
    }

    /** A group room with its group; the group is null when it is not stored (a multi-chat). */
    data class GroupChatRoomResult(val chatRoom: ChatRoom, val groupObject: GroupObject?)

    val _loadGroupObject = MutableSharedFlow<GroupChatRoomResult>()
    val loadGroupObject: SharedFlow<GroupChatRoomResult> = _loadGroupObject

    val _deleteChatRoom = MutableSharedFlow<DeleteChatRoom>()
    val deleteChatRoom: SharedFlow<DeleteChatRoom> = _deleteChatRoom

    val _deleteAllChatRooms = MutableSharedFlow<DeleteAllChatRooms>()
    val deleteAllChatRooms: SharedFlow<DeleteAllChatRooms> = _deleteAllChatRooms

    /** The outcome of a pin or unpin: done, or failed with the reason given (if any). */
    data class PinChatRoomResult(val success: Boolean, val message: String?)

    val _pinChatRoom = MutableSharedFlow<PinChatRoomResult>()
    val pinChatRoom: SharedFlow<PinChatRoomResult> = _pinChatRoom

    /** The unread total of the rooms: each change redraws the rows' unread badges. */
    val unreadMarkFlow: Flow<Int> = ChatBadgeCountUtils.getChatRoomUnReadCountLiveData().asFlow()

    fun loadGroupObject(context: Context, chatRoom: ChatRoom) {
        viewModelScope.launch(Dispatchers.IO) {
            LoadGroupObjectSuspend(context, chatRoom)
        }
    }

    fun deleteChatRoom(context: Context, chatRoom: ChatRoom) {
        viewModelScope.launch(Dispatchers.IO) {
            DeleteChatRoomSuspend(context, chatRoom)
        }
    }

    /**
     * Pins or unpins the room on the server ("add" or "delete" with the room's user or group id),
     * then in the database and the cached room.
     */
    fun pinChatRoom(context: Context, chatRoom: ChatRoom, pin: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val roomIdentity = if (chatRoom.hasUserId()) chatRoom.userId else chatRoom.groupId
            val reason = ArrayList<String>()
            val args = arrayListOf(PersonalApiProcessor.pinChatRoom, "${if (pin) "add" else "delete"},$roomIdentity")
            if (PersonalApiProcessor.pinChatRoom(context, args, reason) == 0) {
                ChatRoomDao.getInstance().updateChatRoomPin(context, roomIdentity, pin)
                ChatRoomManager.getInstance().getCachedRoom(roomIdentity)?.pinned = pin
                _pinChatRoom.emit(PinChatRoomResult(true, null))
            } else {
                _pinChatRoom.emit(PinChatRoomResult(false, reason.firstOrNull()))
            }
        }
    }

    fun deleteAllChatRooms(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            DeleteAllChatRoomsSuspend(context)
        }
    }
}
