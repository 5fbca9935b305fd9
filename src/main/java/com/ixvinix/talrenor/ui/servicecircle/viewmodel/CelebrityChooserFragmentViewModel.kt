/*
 * Builds a searchable, sorted list of celebrity members for a chooser screen and tracks whether a
 * remote fetch is running. dataListFlow combines a refresh signal, the search query and two string
 * preferences, and any change to them re-runs doQueryServiceCircles. That function returns
 * NoPermission when both preferences are empty. fetchServiceCircles moves the state through
 * Fetching and then EndFetching around the MemberManager call, and then emits a refresh. Because
 * combine waits for every source to emit once, and _refresh has no initial value, dataListFlow
 * yields nothing until fetchServiceCircles or refreshList has emitted.
 */
package com.ixvinix.talrenor.ui.servicecircle.viewmodel

import app.account.MemberManager
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.ixvinix.talrenor.global.component.DispatcherProvider
import com.ixvinix.talrenor.preference.CelebrityPreferences
import com.ixvinix.talrenor.ui.servicecircle.component.CelebrityMember
import coroutine.DefaultDispatcherProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.StringPreferenceLiveData
import java.lang.ref.WeakReference

class CelebrityChooserFragmentViewModel(
    val appContextRef: WeakReference<Context>,
    celebrityPref: CelebrityPreferences,
    val memberManager: MemberManager = MemberManager.getInstance(),
    private val dispatcher: DispatcherProvider = DefaultDispatcherProvider(1),
) : ViewModel() {
    /**
     * Starts as null, so fetchState emits nothing until the first fetch begins.
     */
    val _fetchState = MutableStateFlow<FetchState?>(null)
    val fetchState: Flow<FetchState> = _fetchState.filterNotNull()

    /** 啟動資料刷新，觸發[dataListFlow]再挑一次圈圈 */
    val _refresh = MutableSharedFlow<Unit>(replay = 1)

    /** 搜尋關鍵字 */
    private val query = MutableLiveData<String?>(null)

    /** 刷新、搜尋關鍵字或名人圈設定任一異動，都會重新計算圈圈 */
    val dataListFlow: Flow<QueryResult> = combine(
        _refresh,
        query.asFlow().distinctUntilChanged(),
        StringPreferenceLiveData(celebrityPref.preferences, "CELEBRITY_MANAGER_ACCOUNTS", null).asFlow()
            .distinctUntilChanged(),
        StringPreferenceLiveData(celebrityPref.preferences, "service_club_manager_user_id", null).asFlow()
            .distinctUntilChanged(),
    ) { _, query, celebrityManagerAccounts, serviceClubManagerUserId ->
        val context = appContextRef.get() ?: return@combine QueryResult.NoPermission
        // The flow runs on IO through flowOn. The trailing distinctUntilChanged drops a result
        // equal to the previous one, which works because Success is a data class compared by its
        // list.
        doQueryServiceCircles(context, query, celebrityManagerAccounts, serviceClubManagerUserId)
    }.distinctUntilChanged().flowOn(Dispatchers.IO)

    fun fetchServiceCircles() {
        viewModelScope.launch(dispatcher.io) {
            // 正在抓取，就不要重複運作了捏
            if (_fetchState.value == FetchState.Fetching) return@launch

            // Fetching is set before the call so that a call arriving during a fetch returns early
            // at the check above.
            _fetchState.value = FetchState.Fetching
            // If the context has been collected, the fetch is skipped, but the state still becomes
            // EndFetching and a refresh is still emitted.
            appContextRef.get()?.let { memberManager.fetchServiceCircles(it) }
            _fetchState.value = FetchState.EndFetching
            // With replay = 1, a collector of dataListFlow that subscribes later still receives
            // this refresh.
            _refresh.emit(Unit)
        }
    }

    /** 重新觸發[dataListFlow]計算 */
    fun refreshList() {
        viewModelScope.launch(dispatcher.io) {
            _refresh.emit(Unit)
        }
    }

    fun setQuery(query: String?) {
        // postValue makes this callable from any thread. Setting the same query again does not
        // recompute, because of distinctUntilChanged upstream.
        this.query.postValue(query)
    }

    suspend fun doQueryServiceCircles(
        context: Context,
        query: String?,
        celebrityManagerAccounts: String?,
        serviceClubManagerUserId: String?,
    ): QueryResult = withContext(dispatcher.io) {
        // Either value on its own is enough to continue.
        if (celebrityManagerAccounts.isNullOrEmpty() && serviceClubManagerUserId.isNullOrEmpty()) {
            return@withContext QueryResult.NoPermission
        }
        // The match is case-sensitive, so "ab" matches "xaby" but not "xAby". A null or blank
        // query such as "  " keeps every member. Sorting descending on the Boolean puts true first
        // and then ascending userId, so (false,"a"), (true,"c"), (true,"b") becomes (true,"b"),
        // (true,"c"), (false,"a").
        val dataList = memberManager.getCelebrityMembers(context, celebrityManagerAccounts, serviceClubManagerUserId)
            .filter { query.isNullOrBlank() || it.member.displayName.contains(query) }
            // 有進階功能的排前面，其餘依使用者排序
            .sortedWith(
                compareByDescending<CelebrityMember> { it.hasAdvancedFunctions }.thenBy { it.member.userId }
            )
        QueryResult.Success(dataList)
    }

    companion object {}

    sealed class FetchState {
        /** 這啟抓取名人圈與服務圈的旅程還沒完全終結喔 */
        object Fetching : FetchState()

        /** 這啟抓取名人圈與服務圈的旅程結束啦 */
        object EndFetching : FetchState()

    }

    /**
     * Success carries the filtered list, which may be empty. NoPermission covers both an empty
     * configuration and a missing context.
     */
    sealed class QueryResult {
        data class Success(val dataList: List<CelebrityMember>) : QueryResult()
        object NoPermission : QueryResult()
    }
}
