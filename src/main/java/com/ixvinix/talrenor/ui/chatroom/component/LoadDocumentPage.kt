/*
 * Produces one page of document-file children for a PagingSource whose keys are positions in the
 * data source's shared cache. Keys inside the cache are answered from memory. Other keys fetch
 * loadSize items from the repository after a send-time cursor and append any new ones to the
 * cache. The prev and next keys are then derived from the cache size.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import androidx.paging.PagingSource
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import callbacks.PermissionRequester
import java.util.Date

class LoadDocumentPage(
        private val params: PagingSource.LoadParams<Int>,
        private val dataSource: DocumentFileDataSource) {

  fun run(): PagingSource.LoadResult<Int, DocumentFileData.Child> {
    val start = (params.key ?: 0)
    val cache = dataSource.cache

    // Key 0 or below starts from startTime; otherwise the cursor is the send time of the item
    // before the key, clamped to the last cached item, so key 25 with 20 cached uses item 19.
    val sendTime: String? = if (start <= 0) {
      dataSource.startTime
    } else {
      val idx = (start - 1).coerceAtMost(cache.size - 1)
      val st = cache[idx].sendTime
      PermissionRequester.formatDate(Date(st.toLong()), "yyyyMMddHHmmss")
    }
    // Return response data
    var nextPage: Int? = null
    var prevPage: Int? = null
    // A key inside the cache returns the whole cache, or for a prepend the cached items up to the key.
    val isInCache = start in -1 until cache.size
    val result = if (isInCache) {
      // Pick cache
      if (params is PagingSource.LoadParams.Prepend) cache.take(start + 1) else cache.toList()
    } else {
      // Load API
      dataSource.appContextRef.get()?.let { context ->
        val df = dataSource.documentFileRepo.loadFromApi(context, params.loadSize, sendTime!!)
        // A fetch whose items are all cached already gives null, which the elvis below turns into
        // an empty page.
        if (df?.let { cache.containsAll(it) } == true) {
          null
        } else {
          // Save to cache
          df?.let { cache.addAll(it) }
          df
        }
      } ?: emptyList<DocumentFileData.Child>()
    }
    if (!isInCache) {
      // A fetch of 20 that grows the cache from 20 to 40 gives page 19, which becomes prevKey
      // unless it equals the requested key.
      val page = cache.size - result.size - 1
      if (page != start && page >= 0) {
        prevPage = page
      }
    }
    if (result.isNotEmpty()) {
      if (cache.size != start && cache.size >= params.loadSize) {
        nextPage = cache.size
      }
    }
    return PagingSource.LoadResult.Page(data = result, prevKey = prevPage, nextKey = nextPage)
  }

}
