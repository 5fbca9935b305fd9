/*
 * Runs a friend search and a paged address-book search for one screen. queryFriend reports through
 * the state flow. Address-book searches are posted as a pair to queryLiveData, and eaResult
 * switch-maps each pair into a new Pager whose LiveData carries the pages.
 */
package com.ixvinix.talrenor.ui.chatroom.vm

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.liveData

import app.chat.Member

import com.ixvinix.talrenor.ui.chatroom.component.InviteFriendListModel
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseAddressBookPagingSource as AddressBookPagingSource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FindFriendAndColleaguesFragmentViewModel : ViewModel() {
    private val logTag = "FindFriendAndColleaguesFragmentViewModel"

    /**
     * There is no replay or buffer, so a state emitted while nothing collects is dropped.
     */
    internal val _state = MutableSharedFlow<LoadState>()
    val state: MutableSharedFlow<LoadState> = _state

    fun loadData(context: Context, query: String?) {
        viewModelScope.launch(Dispatchers.IO) {
          loadFriendsAndColleagues(context, query ?: "")
        }
    }

    /**
     * Runs on the IO dispatcher and answers with a Friends state: the reply data on Success, or an
     * empty list on Fail.
     */
    suspend fun queryFriend(context: Context?, query: String?) {
        withContext(Dispatchers.IO) {
            when (val reply = ChatRoomRepo.findFriend(context, query)) {
                is ModelView.Success -> { _state.emit(LoadState.Friends(reply.data)) }
                is ModelView.Fail -> _state.emit(LoadState.Friends(emptyList()))
            }
        }
    }

    sealed class LoadState {
        data class Result(val eaList: List<Member>? = null) : LoadState()
        object Progress : LoadState()
        data class Friends(val inviteFriendList: List<InviteFriendListModel>) : LoadState()
    }


    /**
     * 通訊錄
     */
    private val queryLiveData = MutableLiveData<Pair<String, String?>>()
    internal val pagingConfig = PagingConfig(
            pageSize = 20,
            prefetchDistance = 3,
            enablePlaceholders = false,
            initialLoadSize = 20
        )

    /**
     * Each new pair replaces the previous Pager, so the list restarts from its first page; a null
     * search word reaches the paging source as an empty string.
     */
    val eaResult: LiveData<PagingData<AddressBookObject>> = queryLiveData.switchMap { pair ->
        Pager(
            config = pagingConfig,
            pagingSourceFactory = {
                AddressBookPagingSource(pair.first, pair.second ?: "")
            }
        ).liveData
    }

    /**
     * Posts only when nothing is stored or either value differs, and returns whether it posted.
     * After ("u1", "a") is applied, ("u1", "a") returns false, but ("u1", null) returns true.
     */
    fun queryAddressBook(eaUserid: String, queryWord: String?): Boolean {
        return if (queryLiveData.value == null || queryWord != queryLiveData.value?.second || eaUserid != queryLiveData.value?.first) {
            queryLiveData.postValue(Pair(eaUserid, queryWord))
            true
        } else {
            false
        }
    }

    /**
     * Clears the stored pair, so the next queryAddressBook call counts as new even with the same
     * values.
     */
    fun resetAddressBook() {
        queryLiveData.value = null
    }

}
