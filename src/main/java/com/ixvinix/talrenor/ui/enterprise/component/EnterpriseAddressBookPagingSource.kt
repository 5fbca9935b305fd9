/*
 * Pages enterprise address-book contacts by 1-based page number. load runs a fetch block on the IO
 * dispatcher, parses the JSON reply into AddressBookObject items with a second block, and ends
 * paging on an empty reply or when the counts show no more records. Paging runs forward only, so
 * prevKey is always null.
 */
package com.ixvinix.talrenor.ui.enterprise.component

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.enterprise.ui.AddressBookFetchBlock
import app.enterprise.ui.ParseContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class EnterpriseAddressBookPagingSource(
    val eaUserId: String,
    val queryWords: String
): PagingSource<Int, AddressBookObject>() {

    override fun getRefreshKey(state: PagingState<Int, AddressBookObject>): Int? {
        // Taking the anchor page's nextKey minus one gives that page's own number. If that page
        // was the last one, its nextKey is null, so the refresh falls back to page 1 in load.
        return state.anchorPosition?.let { anchor ->
            state.closestPageToPosition(anchor)?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, AddressBookObject> {
        val current = params.key ?: 1
        val pageSize = params.loadSize
        return try {
            val response = withContext(Dispatchers.IO, AddressBookFetchBlock(this@EnterpriseAddressBookPagingSource, current, pageSize, null) as suspend CoroutineScope.() -> String?)
            ?: return LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
            val json = JSONObject(response)
            val totalRecs = json.optInt("totalRecs")
            // A missing or null "contacts" ends paging, as does an empty or short page or
            // reaching the total record count.
            if (json.isNull("contacts"))
                return LoadResult.Page(data = emptyList(), prevKey = null, nextKey = null)
            val count = json.getJSONArray("contacts").length()
            val list = withContext(Dispatchers.IO, ParseContinuation(json, null) as suspend CoroutineScope.() -> List<AddressBookObject>)
            // Example: page 3 with size 20 returns 20 contacts and totalRecs is 55. That gives
            // 2*20+20 = 60 ≥ 55, so nextKey becomes null.
            val endReached = count == 0 || count < pageSize || (current - 1) * pageSize + count >= totalRecs
            LoadResult.Page(data = list, prevKey = null, nextKey = if (endReached) null else current + 1)
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    companion object
}
