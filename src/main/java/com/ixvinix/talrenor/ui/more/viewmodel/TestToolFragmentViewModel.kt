/*
 * Backs a test tool that creates, deletes and lists chat rooms. Each action launches in
 * viewModelScope and reports through a MutableLiveData/LiveData pair. Create passes this view
 * model to TestToolCoroutine and delete passes it to DeleteChatRoomCoroutine, while the listing
 * posts the rooms from chatRoomManager.
 */
package com.ixvinix.talrenor.ui.more.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.ChatRoomManager
import app.background.TestToolCoroutine
import app.chat.ChatRoom
import app.chatroom.callback.StateMachineLambda
import app.chatroom.ActionRunner
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TestToolFragmentViewModel(
    @JvmField val chatRoomManager:ChatRoomManager,
    val mainDaoHelper: MessagePlusMainDaoHelper
) : ViewModel() {
    sealed class CreateChatRoomState {
        object Initializing : CreateChatRoomState()
        data class Creating(val msg: String) : CreateChatRoomState()
        object Finish: CreateChatRoomState()
    }
    @JvmField val createRoomStateSource = MutableLiveData<CreateChatRoomState>()

    val createRoomState: LiveData<CreateChatRoomState> = createRoomStateSource

    sealed class DeleteChatRoomState {
        object Initializing : DeleteChatRoomState()
        object Deleting : DeleteChatRoomState()
        object Finish: DeleteChatRoomState()
    }
    val deleteRoomStateSource = MutableLiveData<DeleteChatRoomState>()

    val deleteRoomState: LiveData<DeleteChatRoomState> = deleteRoomStateSource

    val chatRoomListSource = MutableLiveData<List<ChatRoom>>()
    val chatRoomList: LiveData<List<ChatRoom>> = chatRoomListSource

    fun createChatRoom(context: Context, isFansChatRoom: Boolean, count: Int) {
        viewModelScope.launch {
            TestToolCoroutine(this@TestToolFragmentViewModel,isFansChatRoom,count,context)
        }
    }

    fun deleteChatRoom(isFansChatRoom: Boolean) {
        // Runs on Dispatchers.IO, where LiveData has to be updated with postValue, as
        // getAllChatRooms does.
        viewModelScope.launch(Dispatchers.IO) {
            DeleteChatRoomCoroutine(this@TestToolFragmentViewModel, isFansChatRoom).run()
        }
    }

    fun getAllChatRooms(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null result from getChatRooms is posted as an empty list, so observers never
            // receive null from this call.
            chatRoomListSource.postValue(chatRoomManager.getChatRooms(context, null, false) ?: emptyList())
        }
    }

}
