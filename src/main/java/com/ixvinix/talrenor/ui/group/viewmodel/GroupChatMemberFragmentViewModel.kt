/*
 * Loads a chat room and the members of a given room from the local managers on the IO dispatcher,
 * then publishes them through LiveData. loadChatRoomMemberList needs a ChatRoom object rather than
 * an id, so callers usually observe chatRoom first and pass the value they receive.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.ChatRoomManager
import app.account.MemberManager
import app.chat.ChatRoom
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupChatMemberFragmentViewModel : ViewModel() {
    private val tagName = "GroupChatMemberFragmentViewModel"

    /**
     * Each value is held in a private MutableLiveData and exposed as read-only LiveData.
     */
    private val chatRoomData = MutableLiveData<ChatRoom>()
    val chatRoom: LiveData<ChatRoom> = chatRoomData

    private val chatRoomMemberListData = MutableLiveData<List<Member>>()
    val chatRoomMemberList: LiveData<List<Member>> = chatRoomMemberListData

    fun loadChatRoom(context: Context, chatRoomId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this runs on an IO thread.
            chatRoomData.postValue(ChatRoomManager.getInstance().getRoomById(context, chatRoomId))
        }
    }

    fun loadChatRoomMemberList(context :Context, chatRoom : ChatRoom) {
        viewModelScope.launch(Dispatchers.IO) {
            // Members not stored locally are left out.
            chatRoomMemberListData.postValue(
                chatRoom.memberUserIds.mapNotNull { MemberManager.getInstance().getMemberByUserId2(context, it) })
        }
    }
}
