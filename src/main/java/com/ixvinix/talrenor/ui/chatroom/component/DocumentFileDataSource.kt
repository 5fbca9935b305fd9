/*
 * Pages a chat room's document files for the Paging library. Each load runs on the IO dispatcher
 * and hands the work to LoadDocumentPage, which receives this source and so can reach its context,
 * repository and cache.
 */
package com.ixvinix.talrenor.ui.chatroom.component

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import callbacks.PermissionRequester
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.ui.chatroom.component.vo.DocumentFileData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.util.Calendar

class DocumentFileDataSource(
    internal val appContextRef: WeakReference<Context>,
    internal val documentFileRepo: DocumentFileRepo,
    internal val cache: MutableList<DocumentFileData.Child>,
) : PagingSource<Int, DocumentFileData.Child>() {

    private val tagName = DocumentFileDataSource::class.java.simpleName

    /**
     * Captured once when the source is created, so every page loaded by this instance sees the
     * same timestamp.
     */
    internal val startTime = PermissionRequester.formatDate(
        Calendar.getInstance().time,
        "yyyyMMddHHmmss"
    )

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, DocumentFileData.Child> {
        return withContext(Dispatchers.IO) {
            // A failed request is an error page, so paging does not take it as the end of the list.
            try {
                LoadDocumentPage(params, this@DocumentFileDataSource).run()
            } catch (e: Exception) {
                LoadResult.Error(e)
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, DocumentFileData.Child>): Int? {

        // The anchor is clamped to the last index of the cache, so with 10 cached items an anchor
        // of 15 becomes 9. A missing anchor gives null.
        val ret = state.anchorPosition?.let {
            val lastSize = cache.lastIndex + 1
            if (it > lastSize - 1) lastSize - 1 else it
        }

        LogUtil.d(tagName, "getRefreshKey() anchorPosition=${state.anchorPosition}")

        return ret
    }

}
