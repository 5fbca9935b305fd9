/*
 * Backs an enterprise address book screen with a paged search driven by _queryText and several
 * one-off tasks run in viewModelScope. setQuery changes the text, and queryResult swaps in a new
 * Pager for each value. Member processing, membership checks, friend search and group lookup each
 * hand this view model to a helper. The internal LiveData and shared flows are where results can
 * be published, and callers observe them through the public read-only views. The shared flows have
 * no replay, so a value emitted while nobody collects is not delivered later.
 */
package com.ixvinix.talrenor.ui.enterprise.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.chat.Member
import com.ixvinix.talrenor.ui.enterprise.component.AddressBookObject
import com.ixvinix.talrenor.ui.enterprise.component.EnterpriseAddressBookPagingSource
import app.ui.callbacks.SuspendTaskLambda
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class EnterpriseAddressBookViewModel(private val eaUserId: String?, private val isShowAddressBookAll: Boolean) : ViewModel() {
    private val tagName: String = "EnterpriseAddressBookViewModel"
    /**
     * Pages hold 20 items, the first load also fetches 20, and the next page is requested within 3
     * items of the end. Placeholders are off, so the list size grows as pages arrive.
     */
    private val pagingConfig: PagingConfig = PagingConfig(
        pageSize = 20,
        prefetchDistance = 3,
        enablePlaceholders = false,
        initialLoadSize = 20
    )
    /**
     * Null means no query, which differs from an empty string. With isShowAddressBookAll false,
     * null yields an empty list, while "" still builds a Pager with an empty query.
     */
    internal val _queryText: MutableStateFlow<String?> = MutableStateFlow(null)
    private var queryJob: Job? = null

    /**
     * flatMapLatest drops the previous Pager whenever the query changes. cachedIn keeps the loaded
     * pages in viewModelScope, so a new collector, for example after rotation, reuses them.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val queryResult: Flow<PagingData<AddressBookObject>> = _queryText.flatMapLatest {
        // Without a query only the full address book may be shown
        if (it == null && !isShowAddressBookAll) {
            flowOf(PagingData.empty<AddressBookObject>())
        } else {
            Pager(pagingConfig) {
                // A null eaUserId or query is passed to the paging source as an empty string.
                EnterpriseAddressBookPagingSource(eaUserId ?: "", it ?: "")
            }.flow
        }
    }.cachedIn(viewModelScope)

    internal val memberListLiveData: MutableLiveData<String> = MutableLiveData()

    val memberList: LiveData<String>
        get() = memberListLiveData

    /**
     * Has no replay or buffer, so emit waits for active collectors and is dropped when there are
     * none.
     */
    internal val _friendList: MutableSharedFlow<List<FriendItem>> = MutableSharedFlow()
    val friendList: SharedFlow<List<FriendItem>> = _friendList

    internal val _checkEaMember: MutableSharedFlow<CheckEaMemberResult> = MutableSharedFlow()
    val checkEaMember: SharedFlow<CheckEaMemberResult> = _checkEaMember

    internal val _queryGroupInfo: MutableSharedFlow<GroupInfoResult> = MutableSharedFlow()
    val queryGroupInfo: SharedFlow<GroupInfoResult> = _queryGroupInfo

    fun processMemberList(context: Context, selectKeySet: Set<String>?) {
        // Runs on Default rather than IO. Calls are not cancelled, so repeated calls run side by
        // side.
        viewModelScope.launch(Dispatchers.Default) {
            SuspendTaskLambda(selectKeySet, this@EnterpriseAddressBookViewModel, context).run()
        }
    }

    /**
     * Each call starts a separate coroutine, so results for overlapping checks may arrive in any
     * order.
     */
    fun checkEaMember(context: Context, eaUserId: String, userIdList: List<String>) {
        viewModelScope.launch(Dispatchers.IO) {
            CheckEaMemberCoroutine(
                model = this@EnterpriseAddressBookViewModel,
                eaId = eaUserId,
                userIds = userIdList,
                context = context
            )
        }
    }

    /**
     * The earlier search job is cancelled before the new one starts, so mostly the latest query's
     * results are delivered. Cancellation only takes effect where the helper suspends or checks
     * for it.
     */
    fun queryFriends(context: Context, query: String?) {
        queryJob?.cancel()
        queryJob = viewModelScope.launch(Dispatchers.IO) {
            BuildFriendListCoroutine(
                model = this@EnterpriseAddressBookViewModel,
                context = context,
                search = query
            )
        }
    }

    /**
     * Overlapping lookups are not cancelled, so a late reply for an older groupId can follow a
     * newer one.
     */
    fun queryGroupInfo(context: Context, groupId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            GroupInfoFetcher(
                viewModel = this@EnterpriseAddressBookViewModel,
                groupId = groupId,
                context = context
            ).fetch()
        }
    }

    /**
     * The new query is applied at once, so the latest call always decides the query text.
     */
    fun setQuery(queryWord: String?) {
        _queryText.value = queryWord
    }

    /**
     * Success carries the joined and pending lists, and Error carries a message string.
     */
    sealed class GroupInfoResult {

        data class Success(val joinList: ArrayList<String>,val pendingList: ArrayList<String>) : GroupInfoResult()

        data class Error(val msg: String) : GroupInfoResult()
    }

    sealed class CheckEaMemberResult {
        data class Success(val inviteList: ArrayList<String>,val rejectList: ArrayList<String>) : CheckEaMemberResult()

        data class Error(val msg: String) : CheckEaMemberResult()
    }

    /**
     * Header entries mark sections between Friend entries in the list sent through friendList.
     */
    sealed class FriendItem {
        data class Friend(val member: Member) : FriendItem()

        data class Header(val content: String) : FriendItem()
    }

    companion object
}
