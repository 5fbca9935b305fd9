/*
 * Holds the data a group-type chooser screen observes: the member IDs of a chat room, the members
 * for the account IDs AccountManager2 returns, and the result of an enterprise-account member
 * check. Every loader runs on Dispatchers.IO inside viewModelScope, so its work is cancelled when
 * the view model is cleared. The two lists are published with postValue. The check is delegated to
 * CheckEaMemberCoroutine, which is given this view model.
 */
package com.ixvinix.talrenor.ui.group.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountManager2
import app.account.ChatRoomManager
import app.account.MemberManager
import app.chat.Member
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class GroupTypeChooserFragmentViewModel : ViewModel() {

    /**
     * Each internal mutable holder is exposed read-only by the public property below it, while
     * code in the same module can still write to it.
     */
    internal val mutableChatRoomMemberList: MutableLiveData<List<String>> = MutableLiveData()
    val chatRoomMemberList: LiveData<List<String>> = mutableChatRoomMemberList

    internal val mutableEnterpriseAccountMemberList: MutableLiveData<List<Member>> = MutableLiveData()
    val enterpriseAccountMemberList: LiveData<List<Member>> = mutableEnterpriseAccountMemberList

    /**
     * Created with no replay, so a result emitted while nothing is collecting is not kept for
     * later collectors.
     */
    internal val mutableCheckEaMember = MutableSharedFlow<CheckEaMemberResult>()
    val checkEaMember: SharedFlow<CheckEaMemberResult> = mutableCheckEaMember

    sealed class CheckEaMemberResult {
        data class Success(val inviteList: ArrayList<MemberInfoParcelable>, val rejectList: ArrayList<MemberInfoParcelable>) : CheckEaMemberResult()
        data class Error(val msg: String) : CheckEaMemberResult()
    }

    fun getChatRoom(context: Context, chatRoomId: String?) {
        // A null ID returns at once and leaves the current list untouched.
        if (chatRoomId == null) return
        viewModelScope.launch(Dispatchers.IO) {
            val chatRoom = ChatRoomManager.getInstance().getRoomById(context, chatRoomId)
            // A room that is not found posts an empty list rather than null.
            mutableChatRoomMemberList.postValue(chatRoom?.memberUserIds ?: emptyList())
        }

    }

    /**
     * 取得通訊錄
     */
    fun getEnterpriseAccountMemberList(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            val accounts = AccountManager2.getInstance().getAccountIds(context)
            // mapNotNull drops IDs with no member record, so the list can be shorter than the
            // account ID list.
            mutableEnterpriseAccountMemberList.postValue(
                accounts.mapNotNull { MemberManager.getInstance().getMemberByUserId2(context, it) })
        }
    }

    fun checkEaMember(context: Context, eaUserId: String, userIdList: ArrayList<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            CheckEaMemberCoroutine(context, eaUserId, userIdList, this@GroupTypeChooserFragmentViewModel).checkEaMember()
        }
    }
}
