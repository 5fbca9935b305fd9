/*
 * Backs the bulletin search list with three independent paths. searchBulletinListData builds a
 * Paging Pager that gets its pages from BulletinSearchListPagingSource. loadTargetData returns a
 * cold flow that passes its collector to GroupStatusLoader. getSearchTotalCount runs
 * SearchCountLoader on the IO dispatcher and hands it this view model, which exposes the internal
 * _searchTotalCount for the count.
 */
package com.ixvinix.talrenor.ui.bulletin.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.bulletin.component.BulletinSearchListPagingSource
import com.ixvinix.talrenor.ui.group.component.GroupObject
import app.chat.Member
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import app.bulletin.search.SearchCountLoader

class BulletinSearchListFragmentViewModel : ViewModel() {

  private val tag = BulletinSearchListFragmentViewModel::class.java.simpleName

  sealed class BulletinState {
    data class LoadTargetDataSuccess(val groupObject: GroupObject?, val eaMember: Member?) :
      BulletinState()

    data class GroupAlreadyNotIn(val text: String) : BulletinState()
  }

  internal val _searchTotalCount = MutableSharedFlow<Int>()
  val searchTotalCount: SharedFlow<Int> = _searchTotalCount

  val bulletinState: SharedFlow<BulletinState> = MutableSharedFlow()

  /**
   * Loads pages of 20 items, including the first page. The next page is requested when the user is
   * within 3 items of the loaded end. Placeholders are off, so the list size counts only loaded
   * items.
   */
  private val pagingConfig =
    PagingConfig(
      pageSize = 20,
      prefetchDistance = 3,
      enablePlaceholders = false,
      initialLoadSize = 20,
    )

  /**
   * Cold flow: the group lookup runs again for every collector, on the IO dispatcher through
   * flowOn.
   */
  fun loadTargetData(context: Context, targetId: String): Flow<BulletinState?> =
    flow {
      LogUtil.enterFun(tag)

      // GroupStatusLoader receives this FlowCollector, so anything it emits goes to whoever
      // collects the returned flow.
      GroupStatusLoader(this, targetId, context)

      LogUtil.leaveFun(tag)
    }.flowOn(Dispatchers.IO)

  /**
   * Every call builds a new Pager. cachedIn keeps loaded pages in viewModelScope only for the flow
   * returned by that call.
   */
  fun searchBulletinListData(
    context: Context,
    targetId: String,
    queryWord: String,
    highlightColor: Int,
    isFromGroup: Boolean,
  ) = Pager(pagingConfig) {
    // The Pager calls this factory again after each invalidation, creating a fresh source with the
    // same query, colour and origin.
    BulletinSearchListPagingSource(
      context,
      targetId,
      queryWord,
      highlightColor,
      isFromGroup,
    )
  }.flow.cachedIn(viewModelScope)

  fun getSearchTotalCount(context: Context, targetId: String, queryWord: String, currentPage: Int, isFromGroup: Boolean) {
    viewModelScope.launch(Dispatchers.IO) {
        // Each call launches its own load. Overlapping calls run concurrently, and their results
        // may arrive in any order.
        SearchCountLoader(this@BulletinSearchListFragmentViewModel, queryWord, currentPage, isFromGroup, context, targetId).load()
    }
  }
}
