/*
 * Builds the sectioned rows of a friend list screen from stored members and groups, narrowed by a
 * filter type and a name query. The filter and query live in savedStateHandle, and sourceMediator
 * merges the filter, the query and a stored sync-contact flag. Each new value starts a fresh
 * liveData block that emits Loading with ten skeleton rows, then Finish with the list.
 * loadFriendList sorts members and groups into sections, and addToResult applies the query and
 * appends a header and rows for each non-empty section.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.preference.RegisterPreferences
import com.ixvinix.talrenor.ui.friend.component.FriendFilterType
import com.ixvinix.talrenor.ui.friend.component.FriendListAdapterVo
import com.ixvinix.talrenor.ui.friend.component.FriendListModel
import com.ixvinix.talrenor.ui.friend.component.FriendListSection
import coroutine.DefaultDispatcherProvider as ChatDispatcherImpl
import app.chat.Member
import app.background2.SplitFriends as FriendSplitResult
import app.background2.SplitGroups as GroupListResult
import app.ui.dialog3.SharedPreferenceLiveData
import java.lang.ref.WeakReference
import kotlin.time.measureTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.account.GroupManager
import app.account.MemberManager

class FriendListFragmentViewModel(
    val savedStateHandle: SavedStateHandle,
    private val appContextRef: WeakReference<Context>,
    val memberManager: MemberManager = MemberManager.getInstance(),
    private val groupManager: GroupManager = GroupManager.getInstance(),
    private val dispatcherProvider: DispatcherProvider = ChatDispatcherImpl()
) :
    ViewModel() {

    sealed class LoadFriendState {
        data class Loading(val skeletonList: List<FriendListModel.Skeleton>?) : LoadFriendState()

        data class Finish(val friendModelList: List<FriendListModel>) : LoadFriendState()
    }

    val filterKey = "selectedFilterType"
    val queryKey = "query"
    var syncContactAgreed: Boolean? = null
    /**
     * Holds the sync-contact flag and the filter, and stays null until a source fires. The query
     * is not part of the pair, because the load reads it from savedStateHandle directly.
     */
    private val sourceMediator = MediatorLiveData<Pair<Boolean, FriendFilterType>?>()

    /**
     * switchMap stops listening to the previous liveData block whenever a new pair arrives, so
     * only the latest load's states reach loadFriendState.
     */
    val loadFriendState: LiveData<LoadFriendState> =
        sourceMediator.switchMap { pair ->
            liveData(context = dispatcherProvider.io) {
                val filter = pair?.second ?: FriendFilterType.ALL
                emit(LoadFriendState.Loading(initSkeletonList()))
                emit(LoadFriendState.Finish(loadFriendList(filter, savedStateHandle.get<String>(queryKey))))
            }
        }

    /**
     * Writing the unchanged filter back still re-dispatches it, because SavedStateHandle's
     * LiveData does not compare values. The list therefore reloads with the same filter and query.
     */
    fun refresh() = savedStateHandle.set(
        filterKey,
        savedStateHandle.get<FriendFilterType>(filterKey) ?: FriendFilterType.ALL
    )

    fun setFriendFilter(friendFilterType: FriendFilterType) =
        savedStateHandle.set(filterKey, friendFilterType)

    fun setQuery(query: String?) = savedStateHandle.set(queryKey, query)

    init {
        val registerPreferences = RegisterPreferences.getInstance(appContextRef.get())
        val isAgreeSyncContact = SharedPreferenceLiveData(registerPreferences.preferences, "is_agree_sync_contact", false)

        // Asking for the filter LiveData with a default stores ALL when no filter is saved, so the
        // mediator gets a filter as soon as it is observed. The sync flag is kept, or is false
        // before it has a value.
        savedStateHandle.getLiveData(filterKey, FriendFilterType.ALL).let { sourceLiveData ->
            sourceMediator.addSource(sourceLiveData) { filter ->
                sourceMediator.value =
                    (sourceMediator.value?.first ?: false) to (filter ?: FriendFilterType.ALL)
            }
        }
        savedStateHandle.getLiveData<String?>(queryKey).let { sourceLiveData ->
            // A new query reloads the list with the current filter
            sourceMediator.addSource(sourceLiveData) {
                // Reassigning the current pair re-dispatches it unchanged, which is enough to
                // restart the load. A query set before any other source has fired re-dispatches
                // null, which loads with ALL.
                sourceMediator.value = sourceMediator.value
            }
        }
        // The stored sync flag also drives reloads. Each change replaces the pair, so the list
        // reloads.
        sourceMediator.addSource(isAgreeSyncContact) { isAgree ->
            syncContactAgreed = isAgree as Boolean?
            sourceMediator.value = (isAgree == true) to (sourceMediator.value?.second ?: FriendFilterType.ALL)
        }
    }

    /**
     * Ten identical placeholder rows are shown while the real list loads.
     */
    suspend fun initSkeletonList(): List<FriendListModel.Skeleton> =
        withContext(Dispatchers.Default) {
            List(10) { FriendListModel.Skeleton }
        }

    suspend fun loadFriendList(filterType: FriendFilterType, query: String?): List<FriendListModel> =
        withContext(dispatcherProvider.io) {
            // Once the context has been collected, Finish carries an empty list.
            val context = appContextRef.get() ?: return@withContext emptyList()
            val result = mutableListOf<FriendListModel>()
            val friendSplit = splitFriendList(memberManager.getFriendList())
            val groupLists = getGroups(context, filterType)
            // Sections are appended in a fixed order. ALL gives Pending, NewFriend, Enterprise,
            // Group, Friend; FRIEND leaves out Enterprise; CELEBRITY keeps only Enterprise. A new
            // friend appears under both NewFriend and Friend, because getNewFriend selects from
            // friendList without removing anything. For example, FRIEND with three friends, one of
            // them new, gives a NewFriend head of 1 with its row, then a Friend head of 3 with
            // three rows.
            when (filterType) {
                FriendFilterType.FRIEND -> {
                    addToResult(result, FriendListSection.Pending, query, friendSplit.pendingList + groupLists.groupsPendingObjects)
                    addToResult(result, FriendListSection.NewFriend, query, getNewFriend(friendSplit.friendList))
                    addToResult(result, FriendListSection.Group, query, groupLists.groupChildren)
                    addToResult(result, FriendListSection.Friend, query, friendSplit.friendList)
                }
                FriendFilterType.CELEBRITY -> {
                    addToResult(result, FriendListSection.Enterprise, query, friendSplit.enterpriseList)
                }
                else -> {
                    addToResult(result, FriendListSection.Pending, query, friendSplit.pendingList + groupLists.groupsPendingObjects)
                    addToResult(result, FriendListSection.NewFriend, query, getNewFriend(friendSplit.friendList))
                    addToResult(result, FriendListSection.Enterprise, query, friendSplit.enterpriseList)
                    addToResult(result, FriendListSection.Group, query, groupLists.groupChildren)
                    addToResult(result, FriendListSection.Friend, query, friendSplit.friendList)
                }
            }
            result
        }

    private fun addToResult(
        result: MutableList<FriendListModel>,
        section: FriendListSection,
        query: String?,
        list: List<*>?
    ) {
        // Every caller passes lists of FriendListModel.Child built in this class. The cast checks
        // no elements, so each one must be a Child before vo is read.
        @Suppress("UNCHECKED_CAST")
        val list = list as List<FriendListModel.Child>?
        val duration = measureTime {
            var filteredList = list
            // A null or empty query keeps the whole list. Otherwise, names are matched as
            // case-insensitive substrings.
            if (!query.isNullOrEmpty()) {
                filteredList = list?.asSequence()
                    ?.filter { it.vo.name.contains(query, ignoreCase = true) == true }
                    ?.toList()
            }
            // A section header is only added when the section has entries
            if (!filteredList.isNullOrEmpty()) {
                // The head carries the count after filtering. For example, query "an" over Anna,
                // Bob and Dan gives a head of 2 followed by Anna and Dan.
                result.add(FriendListModel.SectionHead(section, filteredList.size))
                result.addAll(filteredList)
            }
        }
        LogUtil.d(TAG, "addToResult $section: $duration")
    }

    private fun getGroups(context: Context, type: FriendFilterType): GroupListResult {
        val groupList = ArrayList<FriendListModel.Child>()
        val pendingList = ArrayList<FriendListModel.Child>()
        // ALL takes every group getGroupList returns, FRIEND takes only those that are not
        // enterprise groups, and CELEBRITY takes none, matching its branch above, which shows no
        // groups.
        val groups = when (type) {
            FriendFilterType.ALL -> groupManager.getGroupList(context, true)
            FriendFilterType.CELEBRITY -> emptyList()
            FriendFilterType.FRIEND -> groupManager.getGroupList(context, true).filter { !it.isEnterprise }
        }
        for (group in groups) {
            // Status "1" goes to the Group section, and "0" or "2" goes to Pending. A group with
            // any other, empty or null status is not listed.
            if (!group.groupStatus.isNullOrEmpty()) {
                if (group.groupStatus == "1") {
                    groupList.add(FriendListModel.Child(FriendListSection.Group, FriendListAdapterVo(group)))
                } else if (group.groupStatus == "2" || group.groupStatus == "0") {
                    pendingList.add(FriendListModel.Child(FriendListSection.Pending, FriendListAdapterVo(group)))
                }
            }
        }
        return GroupListResult(groupList, pendingList)
    }

    private fun getNewFriend(list: List<*>): List<FriendListModel.Child>? {
        @Suppress("UNCHECKED_CAST")
        val list = list as List<FriendListModel.Child>
        // When new friends are hidden, the stored new-friend ids are cleared as well, and
        // returning null skips the NewFriend section.
        if (AppPreferences.shouldHideNewFriend()) {
            memberManager.newFriendIds.clear()
            return null
        }
        // Only friends whose id is in newFriendIds are kept, sorted by name. With no ids, the
        // section is skipped.
        if (memberManager.newFriendIds.size > 0) {
            return list.asSequence()
                .filter { memberManager.newFriendIds.contains(it.vo.id) }
                .sortedWith(compareBy { it.vo.name })
                .toList()
        }
        return null
    }

    private fun splitFriendList(list: List<Member>): FriendSplitResult {
        val pendingList = ArrayList<FriendListModel.Child>()
        val enterpriseList = ArrayList<FriendListModel.Child>()
        val friendList = ArrayList<FriendListModel.Child>()
        for (member in list) {
            val vo = FriendListAdapterVo(member)
            val celebrity = member.celebrityInfo
            // Type "D" is pending, "E" is enterprise, and any other non-empty type is a plain
            // friend. Members with no celebrity info or an empty type are plain friends too.
            if (celebrity != null && !celebrity.celebrityType.isNullOrEmpty()) {
                when (celebrity.celebrityType) {
                    "D" -> pendingList.add(FriendListModel.Child(FriendListSection.Pending, vo))
                    "E" -> enterpriseList.add(FriendListModel.Child(FriendListSection.Enterprise, vo))
                    else -> friendList.add(FriendListModel.Child(FriendListSection.Friend, vo))
                }
            } else {
                friendList.add(FriendListModel.Child(FriendListSection.Friend, FriendListAdapterVo(member)))
            }
        }
        return FriendSplitResult(pendingList, enterpriseList, friendList)
    }

    companion object {
        const val TAG = "FriendListFragmentViewModel"
    }
}
