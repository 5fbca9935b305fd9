/*
 * Builds the data for a friend chooser on a background coroutine and publishes it as a stream of
 * states. loadMembers emits Loading, groups friends that have a display name under a collation key
 * of their first letter, resolves the already-chosen entries to members, then emits one Finish.
 * The flow has no replay, so a collector must subscribe before loadMembers runs or the states are
 * lost.
 */
package com.ixvinix.talrenor.ui.broadcast.viewmodel

import app.account.MemberManager
import android.content.Context
import android.os.Parcelable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat.Member
import collation.CollationUtils
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.ui.broadcast.component.MemberInfoParcelable
import app.chat2.ChatDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Locale

class BroadcastFriendChooserFragmentViewModel(
    private val appContextRef: WeakReference<Context>,
    private val dispatcher: DispatcherProvider = ChatDispatcher(1)
) : ViewModel() {

    private val _loadMemberState = MutableSharedFlow<LoadMemberState>()
    val loadMemberState: SharedFlow<LoadMemberState> = _loadMemberState

    fun loadMembers(mAlreadySelectedList: ArrayList<Parcelable>?) {
        viewModelScope.launch(dispatcher.io) {
            // If the context has already been collected, the job ends before emitting anything, so
            // collectors see neither Loading nor Finish.
            val context = appContextRef.get() ?: return@launch
            val friendListArrayGroups = ArrayList<String>()
            val friendListChildMap = HashMap<String, ArrayList<Member>>()
            val alreadySelectedMemberList = ArrayList<Member>()
            _loadMemberState.emit(LoadMemberState.Loading)
            val memberList =
                MemberManager.getInstance().getNonSpecialFriends(context).asSequence()
                    .filter { !it.displayName.isNullOrEmpty() }
            for (member in memberList) {
                val keyCompat = CollationUtils.collationKey(
                    context,
                    member.displayName
                        .substring(0, 1)
                        .uppercase(Locale.getDefault())
                )
                // The key list keeps first-seen order. For names alice, Bob, anna the first
                // letters are A, B, A, so the list holds the key for A, then the key for B, and
                // the map holds A to [alice, anna] and B to [Bob].
                if (!friendListArrayGroups.contains(keyCompat)) {
                    friendListArrayGroups.add(keyCompat)
                    friendListChildMap[keyCompat] = arrayListOf(member)
                } else {
                    friendListChildMap[keyCompat]?.apply {
                        add(member)
                        friendListChildMap[keyCompat] = this
                    }
                }
            }
            mAlreadySelectedList?.forEach { parcelable ->
                val memberInfoParcelable = parcelable as MemberInfoParcelable
                MemberManager.getInstance().getMemberByUserId2(
                    context,
                    memberInfoParcelable.userId
                )?.let { alreadySelectedMemberList.add(it) }
            }

            _loadMemberState.emit(
                LoadMemberState.Finish(
                    friendListArrayGroups, friendListChildMap, alreadySelectedMemberList
                )
            )
        }
    }

    sealed class LoadMemberState {
        object Loading : LoadMemberState()
        data class Finish(
            val friendListArrayGroups: ArrayList<String>,
            val friendListChildMap: HashMap<String, ArrayList<Member>>,
            val alreadySelectedMemberList: ArrayList<Member>,
        ) : LoadMemberState()
    }
}
