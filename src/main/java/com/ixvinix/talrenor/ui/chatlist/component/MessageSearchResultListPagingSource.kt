/*
 * Loads pages of one chat room's message search results for the Paging library, calling
 * searchResultLoader on the IO dispatcher for each page. The Int key is an item offset that only
 * moves forward. getRefreshKey reuses the anchor position as that offset, so a refresh restarts
 * near the visible item.
 */
package com.ixvinix.talrenor.ui.chatlist.component

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.chatlist.paging.searchResultLoader
import com.talrenor.R
import com.ixvinix.talrenor.global.component.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MessageSearchResultListPagingSource(
    val context: Context,
    val chatRoomId: String,
    val queryWords: String?
) : PagingSource<Int, MessageSearchResult>() {

    val highlightColor by lazy {
        ContextCompat.getColor(context, R.color.colorOnBackground)
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MessageSearchResult> {
        // A null key marks the first load, so it starts at offset 0.
        val pageIndex = params.key ?: 0
        val pageSize = params.loadSize
        LogUtil.i(TAG, "$pageIndex, $pageSize")
        return try {
            // A missing or empty query gives one empty, final page without calling the loader.
            if (queryWords.isNullOrEmpty()) {
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = null
                )
            } else {
                val result = withContext(Dispatchers.IO) {
                    searchResultLoader(pageIndex, pageSize)
                }
                // An empty result ends paging, because a null nextKey stops further appends.
                if (result.isEmpty()) {
                    LoadResult.Page(
                        data = emptyList(),
                        prevKey = null,
                        nextKey = null
                    )
                } else {
                    // Advances the offset by the requested size, so key 0 with loadSize 20 gives
                    // nextKey 20; prevKey stays null, so nothing is ever prepended.
                    LoadResult.Page(
                        data = result,
                        prevKey = null,
                        nextKey = pageIndex + pageSize
                    )
                }
            }
        } catch (ex: Exception) {
            // Any exception becomes LoadResult.Error, which the Paging library shows as an error
            // load state instead of crashing.
            LogUtil.e(TAG, "load error " + ex.message)
            LoadResult.Error(ex)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, MessageSearchResult>): Int? {
        val refresh = state.anchorPosition
        LogUtil.i(TAG, "$refresh")
        return state.anchorPosition
    }

    companion object {
        private const val TAG = "MessageSearchResultListPagingSource"
    }
}
