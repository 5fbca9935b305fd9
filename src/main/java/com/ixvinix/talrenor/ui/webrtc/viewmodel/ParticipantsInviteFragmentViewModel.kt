/*
 * Builds the invite participant list for a conference started from a chat room. getChatRoom loads
 * the room. getChatRoomMemberList then resolves each member user id and keeps those whose name
 * contains the query, ignoring case. It sorts them and posts a flat list that mixes section
 * headers and member rows for an adapter. Both methods work on IO and publish with postValue.
 */
package com.ixvinix.talrenor.ui.webrtc.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.MemberManager
import app.chat.ChatRoom
import app.account.ChatRoomManager
import app.chat.Member
import app.coroutines.ContactSorter
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * 參與人邀請 ViewModel
 *
 */
class ParticipantsInviteFragmentViewModel : ViewModel() {

    private val mutableChatRoom = MutableLiveData<ChatRoom>()
    val chatRoom = mutableChatRoom as LiveData<ChatRoom>

    private val mutableChatRoomMemberList = MutableLiveData<List<ParticipantListModel>>()
    val chatRoomMemberList = mutableChatRoomMemberList as LiveData<List<ParticipantListModel>>

    fun getChatRoom(context: Context, chatRoomId: String) {
        viewModelScope.launch(Dispatchers.IO) {

            ChatRoomManager.getInstance().getChatRoom(context, chatRoomId)?.run {
                mutableChatRoom.postValue(this)
            }
        }
    }

    fun getChatRoomMemberList(context: Context, chatRoom : ChatRoom, query: String?) {
        viewModelScope.launch(Dispatchers.IO) {


            val memberList = mutableListOf<ParticipantListModel>()
            val preSelectList = mutableListOf<Member>()

            //加入聯絡人清單
            chatRoom.memberUserIds.forEach { userId ->
                MemberManager.getInstance().getMemberByUserId2(context, userId)?.let { member ->
                    val displayNickName = member.displayName.lowercase(Locale.getDefault())
                    // A null query keeps every resolved member, and an empty query does too, since
                    // every string contains the empty string. Ids that resolve to no member are
                    // skipped silently.
                    if (query != null) {
                        if (displayNickName.contains(query.lowercase(Locale.getDefault()))) {
                            preSelectList.add(member)
                        }
                    } else {
                        preSelectList.add(member)
                    }
                }
            }

            if (preSelectList.size > 0) {
                preSelectList.sortWith(Comparator(ContactSorter(context, 1)))
            }

            memberList.add(
                ParticipantListModel.Header(
                    context.getString(R.string.preSelectMember),
                    true,
                    1,
                )
            )
            // The current user is always the first member row. The !! throws if that member cannot
            // be resolved, which ends the coroutine before anything is posted. The user can appear
            // again below if listed in the room.
            memberList.add(
                ParticipantListModel.MemberItem(
                    MemberManager.getInstance().getMemberByUserId2(context, AppPreferences2.getUserId())!!
                ),
            )
            // The count is the number of filtered members that follow. For example, if 2 of 5
            // members match, the list is Header(self, 1), self, Header(group, 2), then the two
            // members.
            memberList.add(
                ParticipantListModel.Header(
                    context.getString(R.string.group_member),
                    false,
                    preSelectList.size,
                )
            )
            preSelectList.forEach {
                memberList.add(
                    ParticipantListModel.MemberItem(it),
                )
            }

            mutableChatRoomMemberList.postValue(memberList)

            val endTime  = LogUtil.logDateFormat
        }

    }



    /**
     * Being sealed, a when over rows can cover Header and MemberItem without an else branch.
     */
    sealed class ParticipantListModel {

        data class Header(
            val name: String,
            val isSelf: Boolean,
            val itemCount: Int
        ) : ParticipantListModel()


        data class MemberItem(val member: Member) : ParticipantListModel()
    }
}
