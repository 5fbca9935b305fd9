/*
 * Loads and changes a chat room's name by room id, holding the context only weakly.
 * loadChatRoomName reads the name from ChatRoomDao once and posts it to chatRoomName.
 * updateChatRoom writes a non-blank name to the room's stored row and to the room kept by
 * ChatRoomManager, but does not update chatRoomName.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.ChatRoomManager
import com.ixvinix.talrenor.dao.main.ChatRoomDao
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class ChatRoomRenameFragmentViewModel(
    internal val appContextRef: WeakReference<Context>,
    internal val chatRoomId: String
) : ViewModel() {

    private val tag = "ChatRoomRenameFragmentViewModel"

    private val mutableChatRoomName = MutableLiveData<String>()

    val chatRoomName : LiveData<String> = mutableChatRoomName

    fun loadChatRoomName() {
        viewModelScope.launch(Dispatchers.IO) {
            // When a name is already loaded, the database read is skipped. updateChatRoom never
            // sets this value, so after a rename this call keeps showing the earlier name.
            chatRoomName.value?: kotlin.run {
                val roomName = ChatRoomDao.getInstance()
                    .getRoomByRoomPrimaryId(appContextRef.get(), chatRoomId)?.roomName
                // postValue is used because this runs on the IO dispatcher. A room that is not
                // found posts null.
                mutableChatRoomName.postValue(roomName)
            }
        }
    }

    fun updateChatRoom(roomName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            LogUtil.chatFeatureDebug(
                mLogTag = "ChatRoomRenameFragmentViewModel",
                mAction = "update chat room [$chatRoomId]'s name into  $roomName",
                mTagA = "text"
            )

            // A blank name ends here after logging; a non-blank name is written to the room's row
            // and to the cached room.
            if (roomName.isNullOrBlank()) {
                LogUtil.chatFeatureDebug(
                    mLogTag = "ChatRoomRenameFragmentViewModel",
                    mAction = "skip in case room name to be mutable action!",
                    mTagA = "chatRoomName"
                )
                return@launch
            }
            // If the context has been collected, nothing is written.
            val context = appContextRef.get() ?: return@launch
            ChatRoomDao.getInstance().updateRoomName(context, chatRoomId, roomName)
            // The stored row is updated first. The in-memory room changes only when
            // ChatRoomManager returns one for this id.
            ChatRoomManager.getInstance().getRoomById(context, chatRoomId)?.roomName = roomName
        }
    }
}
