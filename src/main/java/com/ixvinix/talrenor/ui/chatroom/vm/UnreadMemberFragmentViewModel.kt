package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.account.ChatRoomManager
import app.account.MemberManager
import app.account.MessageManager
import app.chat.Member
import com.ixvinix.talrenor.dao.main.ReadMessageDao
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.chatroom.component.SingleLiveEvent
import com.talrenor.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Read receipts of one message: the members of its chat room who have not read it yet. The
 * readers of a group message are the MessageMember rows stored per (room, message, user).
 */
class UnreadMemberFragmentViewModel : ViewModel() {

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                return UnreadMemberFragmentViewModel() as T
            }
        }
    }

    sealed class LoadState {
        data object Loading : LoadState()
        data class Finish(val unreadMemberList: List<Member>) : LoadState()
        data class Error(val msg: String) : LoadState()
    }

    val loadState = SingleLiveEvent<LoadState>()

    fun loadUnreadMembers(context: Context, chatRoomId: String?, txId: String?) {
        loadState.value = LoadState.Loading
        viewModelScope.launch(Dispatchers.IO) {
            val chatRoom = ChatRoomManager.getInstance().getChatRoom(context, chatRoomId)
            val readers = ReadMessageDao.getInstance().getMessageMemberByChatRoomIdAndMessageId(context, chatRoomId, txId)
            if (chatRoom == null || readers == null || TextUtils.isEmpty(txId)) {
                loadState.postValue(LoadState.Error(context.getString(R.string.serverError)))
                return@launch
            }
            val myUserId = AppPreferences.getUserId()
            val unreadMembers = ArrayList<Member>()
            // Once its read count reaches its total, nobody is unread (MessageManager.markMessageRead
            // then deletes the reader rows).
            val message = MessageManager.getInstance().findMessageByTxId(context, chatRoomId, txId)
            val allRead = message != null && message.toCount > 0 && (message.binaryField.isRead.drop(1).toIntOrNull() ?: 0) >= message.toCount
            for (userId in chatRoom.getMembers()) {
                // The sender is not a reader of its own message, and members who read it are left
                // out.
                if (allRead || userId == myUserId || readers.contains(userId)) {
                    continue
                }
                MemberManager.getInstance().getMemberByUserId2(context, userId)?.let { unreadMembers.add(it) }
            }
            loadState.postValue(LoadState.Finish(unreadMembers))
        }
    }
}
